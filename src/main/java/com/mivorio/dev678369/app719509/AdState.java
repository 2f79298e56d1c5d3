/*
 * Int constants 0 to 3 that the tests assign to Interstitial.adState; the private constructor
 * stops anyone making an instance.
 */
package com.mivorio.dev678369.app719509;

/**
 * When an interstitial runs its pending action.
 */
public final class AdState {
	public static final int RUN_FIRST = 0;
	public static final int RUN_AFTER_SHOW = 1;
	public static final int RUN_ON_CLOSE = 2;
	public static final int RUN_ON_CLOSE_OR_SKIP = 3;

	private AdState() {
	}
}
