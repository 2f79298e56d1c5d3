package com.mivorio.dev678369.app719509;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

/**
 * PREFER_ARGB_8888 asks for four bytes per pixel, with full alpha and color.
 */
public class GlideConfiguration implements a {
	
    @Override
    public void a(GlideBuilder hDec) {
    	// Decode bitmaps using the ARGB_8888 format.
    	hDec.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
