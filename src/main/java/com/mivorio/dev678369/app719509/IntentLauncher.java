/*
 * Wraps the screen start in a Runnable and hands it to the interstitial held by AdLoader, which
 * must have been created by AdLoader.init first.
 */
package com.mivorio.dev678369.app719509;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the next screen through the interstitial, which runs the start at the moment its AdState
 * says.
 */
final class IntentLauncher {

	static void start(final Activity activity, final Intent intent) {
		InterstitialHelperBase interstitial = AdLoader.interstitial;
		Runnable startAction = new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		};
		// The ad is shown only when showWithCallback returns true. The tests check that the intent
		// starts exactly once in every AdState, whether or not an ad was loaded.
		if (interstitial.showWithCallback(startAction))
			interstitial.showAdFor(activity);
	}
}
