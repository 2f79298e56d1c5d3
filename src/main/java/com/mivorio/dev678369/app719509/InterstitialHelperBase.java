/*
 * Base for interstitial ad helpers. Subclasses report load state and ad-state mode and do the
 * actual showing, while this class holds a single pending action and runs it before the ad, when
 * no ad is loaded, right after showing, on close, or on close or skip, depending on the mode. A
 * static receiver keeps the last paused audio item in fields shared by all helpers.
 */
package com.mivorio.dev678369.app719509;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

	public static class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				String action = intent.getAction();
				if ("".equals(action)) {

					String stateName = intent.getStringExtra("");

					// Enum.valueOf throws for a state name that is null or not a constant of the
					// enum.
					Playback.State state = Playback.State.valueOf(stateName);
					switch (state) {
					case Paused:
						// Only the first pause after audioPaused is set gets recorded; clearing
						// the flag ignores later pauses until it is set again.
						if (audioPaused) {

							AudioItem audioItem = intent.getParcelableExtra("");
							lastAudioItem = audioItem;
							audioPaused = false;
						}
						break;
					default:
						break;

					}
				}
			}
		}
	}

	static boolean audioPaused;
	static AudioServiceReceiver audioServiceReceiver;
	static Context appContext;
	static AudioItem lastAudioItem;

	boolean enabled = true;
	
	/**
	 * Only one action is held; a new showWithCallback replaces one that has not run yet.
	 */
	private Runnable pendingAction;
	
	protected abstract boolean canShow();
	protected abstract boolean isLoaded();
	protected abstract int getAdState();
	protected abstract void loadAd();
	protected abstract boolean showAdFor(Activity activity);
	
	protected void onAdClosed() {};	
	
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			// Cleared after running, so each action runs at most once.
			pendingAction = null;
		}
	}

	/**
	 * Does not show the ad itself; the return value tells the caller whether one is loaded. With
	 * RUN_ON_CLOSE and no loaded ad, the action runs at once because no close will follow.
	 */
	public final boolean showWithCallback(Runnable action) {
		
		pendingAction = action;
		
		if (getAdState() == AdState.RUN_FIRST) {
			runPendingAction();
			AdLoader.onInterstitialDone();
		}
		
		boolean isLoaded = isLoaded();
		
		if (!isLoaded || getAdState() == AdState.RUN_AFTER_SHOW) {
			runPendingAction();
			AdLoader.onInterstitialDone();
		} 
		
		return isLoaded;
	}
	
	/**
	 * For subclasses to call when a shown ad closes.
	 */
	protected final void finishShow() {
		if (getAdState() == AdState.RUN_ON_CLOSE || getAdState() == AdState.RUN_ON_CLOSE_OR_SKIP) {
			runPendingAction();
		}
		AdLoader.onInterstitialDone();
	}
	
	/**
	 * For subclasses to call when the ad is skipped.
	 */
	protected final void finishSkip() {
		if (getAdState() == AdState.RUN_ON_CLOSE_OR_SKIP) {
			runPendingAction();
		}
		AdLoader.onInterstitialDone();
	}
	
}
