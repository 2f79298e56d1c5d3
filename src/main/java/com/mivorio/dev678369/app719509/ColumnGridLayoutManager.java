/*
 * Grid layout manager that raises its column count to suit the attached RecyclerView's width.
 * setSpanCount records the requested count. On attach, and again after the first layout if the
 * view had no width yet, the fitted count goes to the grid through the superclass directly. The
 * requested count therefore stays the base for every later fit. The RecyclerView is held weakly
 * and cleared on detach.
 */
package com.mivorio.dev678369.app719509;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * The desired count, as last given to setSpanCount; the span is recalculated from it, and the
     * fitted span is set on the grid without replacing it.
     */
    protected int spanCount;
    /**
     * While this reference is empty, calculateSpanCount returns the desired count unchanged.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerRef = new WeakReference<>(recyclerView);
        // Calls the superclass directly so the spanCount field keeps the requested value rather
        // than the fitted one.
        super.setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Cleared so that calculateSpanCount stops fitting until the next attach.
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int desiredSpanCount) {
        super.setSpanCount(desiredSpanCount);
        spanCount = desiredSpanCount;
    }

    protected final int calculateSpanCount(int desiredSpanCount) {
        RecyclerView recyclerView = recyclerRef.get();

        if (recyclerView != null) {
            //view not laid out yet, can't calculate based on width yet.
            if (recyclerView.getWidth() == 0) {
                // deferred onGlobalLayout, we'll handle then
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerView));
            }
            else {
                Context context = recyclerView.getContext();
                if (DisplayUtils.shouldFitColumns(context)) {
                    // pick the span count whose column width is closest to the reference column width
                    int currentWidth = recyclerView.getWidth();
                    // Target width of one column: the reference width divided by the requested
                    // count.
                    int referenceWidth = DisplayUtils.getReferenceWidth(context) / desiredSpanCount;

                    int bestSpanCount = desiredSpanCount;
                    int previousDistance = Integer.MAX_VALUE;
                    int smallestDistance = Integer.MAX_VALUE;

                    // Tries the desired count up to desired+8 and keeps the closest, so the result
                    // is never below the desired count. Example: width 1200 with a target of 180
                    // gives distances 420, 220, 120, 60, 20 and 9, then 30 at 8 columns stops the
                    // loop, so 7 wins.
                    for (int i = 0; i < 9; i++) {
                        int distance = Math.abs(currentWidth / (desiredSpanCount + i) - referenceWidth);
                        if (distance < smallestDistance) {
                            smallestDistance = distance;
                            bestSpanCount = desiredSpanCount + i;
                        } else if (distance > previousDistance) {
                            break;
                        }
                        previousDistance = distance;
                    }

                    return bestSpanCount;
                }
            }
        }

        // Reached when there is no attached view, when the width is still zero (a listener has
        // been queued), or when fitting is off.
        return desiredSpanCount;
    }

    /**
     * One-shot listener that refits the span once the view has been laid out.
     */
    @SuppressWarnings("deprecation")
    protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public LayoutListener(RecyclerView view) {
            this.recyclerView = view;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself first so it runs only once; versions before Jelly Bean only have the
            // older method name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Reads the current spanCount, so a setSpanCount made while waiting is honoured; if
            // the width is still zero, another listener is queued.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
