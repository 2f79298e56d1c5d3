/*
 * Builds the launcher list in code: titles resolved from string resources fill a ListView. A tap
 * maps the row position to the gallery class at the same index and starts it through
 * IntentLauncher, so the interstitial gets its chance first. The remaining overrides give
 * analytics its labels and turn the toolbar on.
 */
package com.mivorio.dev678369.app719509;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title, and a tap opens that gallery.
 */
public class MainActivity extends ActionBarListDashboardActivity {
	/**
	 * Kept index-aligned with TITLES, because row i of the list opens GALLERIES[i]; a new gallery
	 * must go into both arrays at the same position.
	 */
	static final Class<?>[] GALLERIES = {Gallery118622.class, Gallery118623.class, Gallery118624.class,
			Gallery118625.class, Gallery118627.class};
	static final int[] TITLES = {R.string.Gallery118622_activity_title, R.string.Gallery118623_activity_title,
			R.string.Gallery118624_activity_title, R.string.Gallery118625_activity_title,
			R.string.Gallery118627_activity_title};

	@Override
	protected void setContentView() {
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++)
			titles[i] = getString(TITLES[i]);
		ListView list = new ListView(this);
		// The list takes android.R.id.list so it can be found by that id, as AppStartTest does.
		list.setId(android.R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		// The activity itself gets the clicks, and the position indexes GALLERIES directly because
		// there are no header rows to offset.
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IntentLauncher.start(this, new Intent(this, GALLERIES[position]));
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Dashboard";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
}
