/*
 * Looks up, through the package manager, the theme resource that the manifest gives this activity.
 */
package com.mivorio.dev678369.app719509;

import android.app.Activity;
import android.content.pm.PackageManager;

final class ColorResolver {

	/**
	 * The activity's theme resource id, 0 when it has none.
	 */
	static int resolve(Activity activity) {
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			// A component the package manager can't find also gives 0, so a caller can't tell it
			// apart from an activity with no theme.
			return 0;
		}
	}
}
