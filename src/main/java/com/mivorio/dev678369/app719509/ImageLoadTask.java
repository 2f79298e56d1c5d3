/*
 * Callback that AsyncBitmapLoader calls for one ImageView and one path; it sets the drawable only
 * when the view still expects that path.
 */
package com.mivorio.dev678369.app719509;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded bitmap only while the view's tag still names its path, since a recycled view may
 * show another photo by then.
 */
final class ImageLoadTask implements AsyncBitmapLoader.Callback {
	private final ImageView view;
	private final String path;

	ImageLoadTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void onLoaded(BitmapDrawable drawable) {
		// A null tag never equals the path, so a view whose tag was already cleared is left alone.
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag after the set means a second delivery for the same path is ignored.
			view.setTag(null);
		}
	}
}
