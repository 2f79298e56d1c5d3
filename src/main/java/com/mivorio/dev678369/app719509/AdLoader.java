/*
 * Creates the shared interstitial and starts its first load in init. That must run before
 * IntentLauncher reads the interstitial field, or the field is still null there. Banners are added
 * straight into the layout the caller gives, and each one is logged.
 */
package com.mivorio.dev678369.app719509;

import android.app.Activity;
import android.widget.LinearLayout;

import org.standin.ads.BannerView;
import org.standin.ads.Interstitial;

/**
 * Places banners and keeps the interstitial loaded.
 */
public final class AdLoader {
	static InterstitialHelperBase interstitial;

	static void init() {
		interstitial = new Interstitial();
		interstitial.loadAd();
	}

	static void loadAd(Activity activity, LinearLayout layout) {
		// Each call adds another banner, so calling twice on one layout leaves two banners in it.
		layout.addView(new BannerView(activity));
		Analytics.logBannerAd();
	}

	static void loadAd(Activity activity, LinearLayout layout, AdSettingsHolder placement) {
		loadAd(activity, layout);
	}

	/**
	 * An interstitial has ended: the next one is loaded.
	 */
	static void onInterstitialDone() {
		// Starting the next load as soon as one ad ends means the next screen start can find an ad
		// ready.
		interstitial.loadAd();
	}
}
