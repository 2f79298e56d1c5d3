/*
 * Reads the column_reference_width dimension in pixels and compares it with the screen width to
 * decide whether grid columns are fitted.
 */
package com.mivorio.dev678369.app719509;

import android.content.Context;

final class DisplayUtils {

	/**
	 * The width, in pixels, that one column layout was made for.
	 */
	static int getReferenceWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.column_reference_width);
	}

	/**
	 * Columns are fitted where the screen is wider than the reference.
	 */
	static boolean shouldFitColumns(Context context) {
		// The test is strictly greater, so a screen exactly the reference width is not fitted.
		return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
	}
}
