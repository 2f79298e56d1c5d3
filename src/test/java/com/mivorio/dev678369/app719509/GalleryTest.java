/*
 * Robolectric tests of each gallery's thumbnail grid, the photo pager it opens, and caption
 * toggling, persistence and fade-in. The helpers fetch pager pages through the adapter and wait
 * for asynchronously loaded drawables by idling the main looper.
 */
package com.mivorio.dev678369.app719509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void everyGalleryShowsItsThumbnailsAndOpensTheTappedPhoto() throws Exception {
        // Five galleries of three photos each.
        for (int row = 0; row < 5; row++) {
            MivorioActivity grid = Screens.gallery(row);
            RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
            assertEquals(3, recycler.getAdapter().getItemCount());
            for (int i = 0; i < 3; i++)
                assertNotNull(Screens.thumbnail(grid, i).getDrawable());

            // Tapping the second thumbnail must open the pager at position 1.
            recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
            Activity content = Screens.next(grid).get();
            PhotoViewPager pager = (PhotoViewPager) content.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());
            assertEquals(3, pager.getAdapter().getCount());
            assertNotNull(photo(page(pager, 1)).getDrawable());
            // Jumps without animation to the last page, whose drawable must load as well.
            pager.setCurrentItem(2, false);
            assertNotNull(photo(page(pager, 2)).getDrawable());
        }
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        for (int row = 0; row < 5; row++) {
            ActivityController<Activity> controller = Screens.photo(row, 1);
            PhotoViewPager pager = (PhotoViewPager) controller.get().findViewById(R.id.pager);
            assertEquals(View.VISIBLE, caption(page(pager, 1)).getVisibility());

            // The captions menu item hides the caption on the current page and on its neighbour
            // that already exists.
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            assertEquals(View.GONE, caption(page(pager, 1)).getVisibility());
            assertEquals(View.GONE, caption(page(pager, 0)).getVisibility());

            // Recreation rebuilds the pages from their arguments, so the hidden state must survive
            // it.
            controller.recreate();
            pager = (PhotoViewPager) controller.get().findViewById(R.id.pager);
            assertEquals(View.GONE, caption(page(pager, 1)).getVisibility());
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            // Toggling again shows the caption, here checked on page 2.
            assertEquals(View.VISIBLE, caption(page(pager, 2)).getVisibility());
        }
    }

    @Test
    public void captionFadesInOnlyWhenShownWithAnimationAndKeepsAStateSetBeforeItsView() throws Exception {
        Activity content = Screens.photo(0, 0).get();
        PhotoViewerFragment page = (PhotoViewerFragment) page((PhotoViewPager) content.findViewById(R.id.pager), 0);
        View caption = caption(page);
        // Hiding never animates, even with animate set.
        page.setCaptionVisible(false, true);
        assertFalse(animates(caption));
        // Showing without animate doesn't animate either; only the next call, with both flags set,
        // does.
        page.setCaptionVisible(true, false);
        assertFalse(animates(caption));
        page.setCaptionVisible(true, true);
        assertTrue(animates(caption));

        // Made with a null loader and hidden before it has a view: once attached it must stay
        // hidden and still load its photo.
        PhotoViewerFragment detached = PhotoViewerFragment.newInstance("Gallery118622/gallery_719509_678369_118622/photo_3.jpg",
                "Triangle", "A solid triangle.", true, null);
        detached.setCaptionVisible(false, true);
        ((AppCompatActivity) content).getSupportFragmentManager().beginTransaction().add(android.R.id.content, detached).commitNow();
        assertEquals(View.GONE, caption(detached).getVisibility());
        assertNotNull(photo(detached).getDrawable());
    }

    /** Whether the view gets an animation while the queued work runs. */
    private static boolean animates(View view) {
        // Runs queued tasks one at a time and checks after each, since an animation might be set
        // and cleared within one idle pass.
        boolean started = false;
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            started |= view.getAnimation() != null;
        }
        return started;
    }

    private static Fragment page(PhotoViewPager pager, int position) {
        // Idles first so pending fragment work finishes; instantiateItem then returns the page
        // already held for that position.
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
    }

    private static View caption(Fragment page) {
        return page.getView().findViewById(R.id.caption);
    }

    private static ImageView photo(Fragment page) throws InterruptedException {
        ImageView photo = (ImageView) page.getView().findViewById(R.id.photo);
        // Waits up to about 2 seconds for the asynchronous load to set a drawable.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return photo;
    }
}
