/*
 * Subclasses answer the abstract hooks, and onCreate asks them in a fixed order: style, then
 * content, then action bar. The up button's target comes from a resource array of class names,
 * tried by reflection until one loads.
 */
package com.mivorio.dev678369.app719509;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies a detail activity's style overrides, sets the content view, shows
 * the action bar with an up button when the parent can be reached, and logs each page view.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/**
	 * The classes to go up to, the first that loads being taken; the gallery screens' is the launcher.
	 */
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The overrides must reach the theme before any view is made.
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		// This call sits after the style change and before setContentView, so the content is
		// inflated under the final theme.
		super.onCreate(savedInstanceState);
		setContentView();
		// Null when the theme has no action bar, which is why every use here is guarded.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled())
				actionBar.show();
			else
				actionBar.hide();
			// The up arrow follows isParentReachable, the same flag that onOptionsItemSelected
			// checks before handling home.
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, so coming back to a screen counts as another page view.
		Analytics.logPageView(getActivityTypeForAnalytics());
	}

	/**
	 * Tries each name with Class.forName and returns the first that loads; it returns null when
	 * none loads or the array is empty.
	 */
	String getParentClassName() {
		for (String name : getParentClassNamesArray()) {
			try {
				Class.forName(name);
				return name;
			} catch (ClassNotFoundException e) {
				// the next name may load
			}
		}
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			Intent intent = new Intent();
			intent.setClassName(this, getParentClassName());
			// CLEAR_TOP brings an existing parent forward and closes the screens above it instead
			// of stacking a new copy; finish() then closes this screen as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		// Other items, and home when no parent is reachable, go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing when there is no action bar.
	 */
	protected void setToolbarTitle(int resId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setTitle(resId);
	}

	static class ActivityHelper {

		/**
		 * Whether a class that the activity names as its parent can be loaded.
		 */
		boolean isParentReachable(MivorioActivity activity, String style) {
			return activity.getParentClassName() != null;
		}
	}
}
