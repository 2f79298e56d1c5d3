/*
 * LinearLayout that draws once to copy the canvas's maximum bitmap size into BitmapDecoder's
 * static limits, then turns its own drawing off again.
 */
package com.mivorio.dev678369.app719509;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	@SuppressLint("NewApi")
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// LinearLayout skips onDraw when it has no background, so drawing is switched on.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The getters need API 14, and only a hardware-accelerated canvas is read; otherwise the
		// limits keep their earlier values.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
			BitmapDecoder.maxWidth = canvas.getMaximumBitmapWidth();
			BitmapDecoder.maxHeight = canvas.getMaximumBitmapHeight();
		}
		// Stops further onDraw calls once a draw has run.
		setWillNotDraw(true);
	}
	
	
}
