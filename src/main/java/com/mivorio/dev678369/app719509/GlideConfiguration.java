/*
 * Glide module that sets only the decode format, preferring ARGB_8888 (four bytes per pixel, with
 * alpha), and registers no components.
 */
package com.mivorio.dev678369.app719509;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    	// Decode bitmaps using the ARGB_8888 format.
    	builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
