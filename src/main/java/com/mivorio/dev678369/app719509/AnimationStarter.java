/*
 * Runnable that starts a stored animation on a view, held only weakly so a queued run does not
 * keep the view alive.
 */
package com.mivorio.dev678369.app719509;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {

    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

	@Override
	public void run() {
        View view = viewRef.get();
        // Does nothing once the view is collected or GONE.
        if (view != null && animation != null && view.getVisibility() != View.GONE)
            view.startAnimation(animation);
	}
}
