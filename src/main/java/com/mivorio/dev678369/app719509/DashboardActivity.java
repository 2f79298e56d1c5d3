/*
 * Fixes two hooks for root screens: no detail style overrides are applied in onCreate, and no up
 * arrow is shown or handled.
 */
package com.mivorio.dev678369.app719509;

/**
 * The root screen: it has no parent to go up to.
 */
public abstract class DashboardActivity extends MivorioActivity {

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return false;
	}
}
