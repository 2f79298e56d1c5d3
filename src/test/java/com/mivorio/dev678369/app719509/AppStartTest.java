package com.mivorio.dev678369.app719509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherListsTheGalleriesAfterTheSessionStarts() {
        MainActivity launcher = Screens.launch();

        assertTrue(Screens.logged("app_launch"));
        ListView list = (ListView) launcher.findViewById(android.R.id.list);
        assertEquals(5, list.getCount());
    }
}
