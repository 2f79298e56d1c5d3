/*
 * Drives the app's screens under Robolectric for the tests. launch resolves the launcher activity
 * from the package's MAIN/LAUNCHER intent. gallery taps a launcher row and builds whatever
 * activity that tap started, and photo goes one step further by waiting for a grid thumbnail and
 * clicking it. Started intents are read from Robolectric's shadow queue, so next and lastStarted
 * consume what the app started last. Grid helpers need the thumbnail at a position to have loaded
 * first, and the menu helpers build a context menu by hand and dispatch one item to the activity.
 */
package com.mivorio.dev678369.app719509;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts screens the way the app does: from the launcher intent, then by the app's own taps.
 */
final class Screens {

    /** The launcher, resolved from the manifest's MAIN/LAUNCHER intent. */
    static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager makes the test fail here, with a null info, if the
        // manifest declares no launcher activity in this package; the cast below also requires
        // that launcher to be MainActivity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist on return.
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Builds the activity that the given one started last. */
    static ActivityController<Activity> next(Activity from) throws ClassNotFoundException {
        // This pops the most recently started intent from the shadow's queue, so a second call
        // returns an older one or null; the intent must name an explicit component for the class
        // lookup below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A gallery's grid screen, opened by tapping its launcher row. */
    static MivorioActivity gallery(int row) throws ClassNotFoundException {
        MainActivity launcher = launch();
        ListView list = (ListView) launcher.findViewById(android.R.id.list);
        // Row is the list position, so row 0 opens the first gallery in the launcher's order.
        shadowOf(list).performItemClick(row);
        return (MivorioActivity) next(launcher).get();
    }

    /** The grid's thumbnail at a position, once the loader has delivered its bitmap. */
    static ImageView thumbnail(Activity grid, int position) throws InterruptedException {
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // Each pass runs the main looper's pending tasks so that posted layout and image results
        // are delivered, then sleeps 10 ms; 200 passes cap the wait at about 2 seconds of sleep
        // before the assertion fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            // The holder is null until the RecyclerView has laid out that position.
            ImageView thumbnail = holder == null ? null : (ImageView) holder.itemView.findViewById(R.id.thumbnail);
            if (thumbnail != null && thumbnail.getDrawable() != null)
                return thumbnail;
            Thread.sleep(10);
        }
        throw new AssertionError("thumbnail " + position + " did not load");
    }

    /** A gallery's photo page, opened by tapping the thumbnail at that position. */
    static ActivityController<Activity> photo(int row, int position) throws Exception {
        MivorioActivity grid = gallery(row);
        // Waiting for the thumbnail first guarantees that the view holder exists, which grid
        // needs.
        thumbnail(grid, position);
        grid(grid, position).performClick();
        return next(grid);
    }

    /** The context menu that a long press on the view would show. */
    static ContextMenuBuilder contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /** The menu item of that group, selected on the activity as the context menu would. */
    static void selectContextItem(Activity activity, ContextMenuBuilder menu, int groupId) {
        // Only the first item in the group is selected, so the menu's item order decides which one
        // that is.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == groupId) {
                activity.onContextItemSelected(menu.getItem(i));
                return;
            }
        throw new AssertionError("no context menu item in group " + groupId);
    }

    static View grid(Activity grid, int position) {
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // Throws if the position has no view holder yet, so callers wait with thumbnail first.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The photo view of the page on screen. */
    static View photoView(Activity content) {
        PhotoViewPager pager = (PhotoViewPager) content.findViewById(R.id.pager);
        // Idling first lets the pager attach its current page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // For a page that has already been created, FragmentStatePagerAdapter.instantiateItem
        // hands back the existing fragment rather than a new one, so this is the page on screen.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.photo);
    }

    /** The intent started last, null if none; the ones before it are dropped. */
    static Intent lastStarted(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        // Clearing the queue means a later call sees only intents started after this one.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        return last;
    }

    /**
     * True if any entry logged under the "flurry" tag, which the analytics stub writes to,
     * contains the text anywhere in its message.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flurry"))
            if (item.msg.contains(text))
                return true;
        return false;
    }
}
