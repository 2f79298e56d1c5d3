/*
 * Launches the app and prints its action bar title and each launcher list entry, asserting
 * nothing.
 */
package com.mivorio.dev678369.app719509;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher intent under Robolectric and prints what the screen shows.
 * Kept out of the default test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity launcher = Screens.launch();
        System.out.println(launcher.getSupportActionBar().getTitle());
        ListView list = (ListView) launcher.findViewById(android.R.id.list);
        // Each entry is printed through its toString, indented by two spaces under the title.
        for (int i = 0; i < list.getCount(); i++)
            System.out.println("  " + list.getItemAtPosition(i));
    }
}
