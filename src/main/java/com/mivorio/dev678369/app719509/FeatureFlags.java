/*
 * Reports whether this device can't take a wallpaper. It uses the application context, so no
 * activity is needed.
 */
package com.mivorio.dev678369.app719509;

import android.app.WallpaperManager;
import android.os.Build;

final class FeatureFlags {

	/**
	 * Whether this device can't take a wallpaper, as WallpaperManager says from API 23 on.
	 */
	static boolean isWallpaperDisabled() {
		// Below API 23 the second check never runs and the answer is always false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !WallpaperManager.getInstance(MivorioApplication.getAppContext()).isWallpaperSupported();
	}
}
