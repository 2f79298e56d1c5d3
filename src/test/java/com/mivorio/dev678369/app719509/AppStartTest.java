/*
 * Robolectric tests of the launcher list, the up navigation of every gallery screen and the
 * preferences fragment, with the screens built through the Screens helper.
 */
package com.mivorio.dev678369.app719509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherListsTheGalleriesAfterTheSessionStarts() {
        MainActivity launcher = Screens.launch();

        // Launching leaves an app_launch entry with the package name in the log.
        assertTrue(Screens.logged("app_launch {package_name=com.mivorio.dev678369.app719509}"));
        ListView list = (ListView) launcher.findViewById(android.R.id.list);
        // In the order of MainActivity.TITLES, so a renamed string or a reordered array breaks
        // this check.
        String[] titles = {"Clown Faces", "Clown Masks", "Circus Nights", "Dark Carnival", "Creepy Balloons"};
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], list.getItemAtPosition(i));
        // The launcher is a root screen, so the up display option must be clear.
        assertEquals(0, launcher.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void upFromEveryGalleryScreenReachesTheLauncher() throws Exception {
        for (int row = 0; row < 5; row++) {
            for (int kind = 0; kind < 2; kind++) {
                AppCompatActivity screen = (AppCompatActivity) (kind == 0 ? Screens.gallery(row) : Screens.photo(row, 0).get());
                // Both the grid and the pager of each gallery must show the action bar with the up
                // arrow.
                assertTrue(screen.getSupportActionBar().isShowing());
                assertEquals(ActionBar.DISPLAY_HOME_AS_UP, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
                // Tapping home must start MainActivity and finish the gallery screen.
                shadowOf(screen).clickMenuItem(android.R.id.home);
                Intent up = Screens.lastStarted(screen);
                assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
                assertTrue(screen.isFinishing());
            }
        }
    }

    @Test
    public void preferencesFragmentShowsThePreferenceScreen() {
        Activity activity = Screens.launch();
        MivorioPreferencesFragment fragment = new MivorioPreferencesFragment();
        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getPreferenceScreen());
        assertNotNull(fragment.getListView());
    }
}
