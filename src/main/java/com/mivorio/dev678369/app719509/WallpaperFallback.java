/*
 * isAvailable tells whether launch can succeed, since startActivity throws
 * ActivityNotFoundException when no activity resolves ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev678369.app719509;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The system's wallpaper picker, for when no app takes an ATTACH_DATA chooser.
 */
final class WallpaperFallback {

	/**
	 * Whether a "set as" chooser can be used; before Gingerbread the wallpaper is set directly.
	 */
	static boolean supportsChooser() {
		// Gingerbread is API 9; earlier versions get false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Whether a wallpaper picker resolves on this device.
	 */
	static boolean isAvailable() {
		// Resolved through the application context's package manager, so it can be asked without
		// an activity.
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
	}

	static void launch(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
