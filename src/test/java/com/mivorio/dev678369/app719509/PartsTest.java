/*
 * Robolectric tests of smaller parts: IndexedArray bounds and equality, ColumnGridLayoutManager
 * span fitting, AspectRatioImageView measuring, the audio receiver's state handling and the Glide
 * decode format.
 */
package com.mivorio.dev678369.app719509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void indexedArrayKeepsItemsWithinCapacityAndComparesByContent() {
        Item first = new Item("first");
        Item third = new Item("third");
        // Capacity 3 makes 0 to 2 the valid indexes; the sets at 3 and -1 below are ignored
        // without throwing.
        IndexedArray array = new IndexedArray(3);
        assertNull(array.get(0));
        array.set(0, first);
        array.set(2, third);
        array.set(3, first);
        array.set(-1, first);
        assertSame(first, array.get(0));
        assertNull(array.get(1));
        assertSame(third, array.get(2));
        assertNull(array.get(3));
        // toString lists every slot as index:value, with null for an empty slot.
        assertEquals(IndexedArray.class.getName() + "{0:first, 1:null, 2:third}", array.toString());

        array.set(2, null);
        assertEquals(IndexedArray.class.getName() + "{0:first, 1:null, 2:null}", array.toString());

        IndexedArray same = new IndexedArray(3);
        same.set(0, first);
        same.set(2, third);
        same.set(2, null);
        // Equality and hash follow what the slots hold: the same Item objects in the same slots
        // compare equal, whatever sets came before.
        assertEquals(array, same);
        assertEquals(array.hashCode(), same.hashCode());
        same.set(1, third);
        assertNotEquals(array, same);
        // A differing slot changes both equals and hashCode here.
        assertNotEquals(array.hashCode(), same.hashCode());
        // An empty array differs from one that holds items.
        assertNotEquals(array, new IndexedArray(3));
    }

    /**
     * Puts a grid of the given pixel width, 100 high, into a fresh activity.
     */
    private static RecyclerView recycler(int width, int desiredColumns) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new ColumnGridLayoutManager(activity, desiredColumns));
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(recycler, new FrameLayout.LayoutParams(width, 100));
        activity.setContentView(frame);
        return recycler;
    }

    private static int spans(RecyclerView recycler) {
        return ((ColumnGridLayoutManager) recycler.getLayoutManager()).getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp")
    public void columnGridFitsItsSpansToTheWidthOnceLaidOut() {
        RecyclerView wide = recycler(900, 2);
        // Before layout the grid still has the column count it was asked for.
        assertEquals(2, spans(wide));
        RecyclerView narrow = recycler(500, 2);
        // Idling lets layout run, which is when the span count is fitted.
        shadowOf(Looper.getMainLooper()).idle();
        // 300 a column is the reference: 900 takes 3, 500 keeps 2 (250 is nearer than 166).
        assertEquals(3, spans(wide));
        assertEquals(2, spans(narrow));

        // Reattached, as on rotation or when a pager page comes back, it fits from the desired count again.
        ViewGroup frame = (ViewGroup) wide.getParent();
        frame.removeView(wide);
        frame.addView(wide, new FrameLayout.LayoutParams(900, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the same answer as the first fit.
        assertEquals(3, spans(wide));
    }

    @Test
    @Config(qualifiers = "w500dp-h800dp")
    public void columnGridKeepsItsSpansOnAScreenNarrowerThanTheReference() {
        // The w500dp screen is narrower than the reference, so even 1800 pixels of width keep one
        // column.
        RecyclerView recycler = recycler(1800, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spans(recycler));
    }

    /**
     * Measures under exact specs with a drawable of the given intrinsic size and returns the
     * measured width and height.
     */
    private static int[] measure(AspectRatioImageView view, int drawableWidth, int drawableHeight, int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(drawableWidth);
        drawable.setIntrinsicHeight(drawableHeight);
        view.setImageDrawable(drawable);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Builds the view from attributes; a width ratio also names android:id/content as the anchor.
     */
    private static AspectRatioImageView view(String from, String widthRatio) {
        Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.ratioFrom, from);
        if (widthRatio != null)
            attributes.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.ratioAnchor, "@android:id/content");
        return new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes.build());
    }

    @Test
    public void aspectRatioImageFollowsTheDrawableWithinItsAnchor() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.photo_viewer, null);
        AspectRatioImageView photo = (AspectRatioImageView) page.findViewById(R.id.photo);
        // The photo_viewer layout's photo, given a square drawable and a 400x300 spec, comes out
        // 300x300, so the smaller side wins.
        int[] size = measure(photo, 200, 200, 400, 300);
        assertEquals(300, size[0]);
        assertEquals(300, size[1]);

        // With ratioFrom width, 300 wide and a 2:1 drawable give a height of 150.
        size = measure(view("width", null), 200, 100, 300, 1000);
        assertEquals(300, size[0]);
        assertEquals(150, size[1]);
        // With ratioFrom height, 300 high and a 1:2 drawable give a width of 150.
        size = measure(view("height", null), 100, 200, 1000, 300);
        assertEquals(150, size[0]);
        assertEquals(300, size[1]);

        // A width ratio of 0.5 on a 1000-pixel anchor caps the 800x800 spec at 500x500.
        AspectRatioImageView capped = view("width|height", "0.5");
        FrameLayout anchor = new FrameLayout(RuntimeEnvironment.getApplication());
        anchor.setId(android.R.id.content);
        anchor.addView(capped);
        anchor.setLayoutParams(new FrameLayout.LayoutParams(1000, 1000));
        size = measure(capped, 100, 100, 800, 800);
        assertEquals(500, size[0]);
        assertEquals(500, size[1]);
    }

    @Test
    public void audioReceiverKeepsOnlyTheFirstPausedBroadcast() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // The extra uses an empty key, and its value names the playback state.
        Intent paused = new Intent("").putExtra("", "Paused");

        // lastAudioItem and audioPaused are static, so each step sets them explicitly.
        InterstitialHelperBase.lastAudioItem = earlier;
        // Before audioPaused is set, a Paused broadcast keeps the item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.audioPaused = true;
        // Playing, with audioPaused set, changes nothing.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);
        // Paused, with audioPaused set, clears the item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertNull(InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.lastAudioItem = earlier;
        // A further Paused keeps the newly set item, so only the first Paused clears it.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);
    }

    @Test(expected = IllegalArgumentException.class)
    public void audioReceiverRejectsAnUnknownState() {
        // A state other than the known ones throws IllegalArgumentException.
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("").putExtra("", "Rewinding"));
    }

    @Test
    public void glideModuleAsksForArgb8888() throws Exception {
        GlideBuilder builder = new GlideBuilder(RuntimeEnvironment.getApplication());
        new GlideConfiguration().applyOptions(RuntimeEnvironment.getApplication(), builder);
        // The format is read from GlideBuilder's private decodeFormat field by reflection, which
        // ties this test to that field name.
        Field decodeFormat = GlideBuilder.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(builder));
    }
}
