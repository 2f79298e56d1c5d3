/*
 * newInstance packs the page's path, title, caption and caption state into the arguments and hands
 * over a bitmap loader. onCreateView builds the page from those arguments and starts an
 * asynchronous load. setCaptionVisible writes the caption state back into the arguments, so a
 * rebuilt view keeps it.
 */
package com.mivorio.dev678369.app719509;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo pager: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys; the arguments bundle is the only state here that outlives a recreated
	 * fragment.
	 */
	private static final String ARG_ASSET_PATH = "asset_path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "caption_visible";

	private AsyncBitmapLoader loader;
	private View captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, AsyncBitmapLoader loader) {
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// May be null, as GalleryTest passes it; onCreateView then creates its own loader.
		fragment.loader = loader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		((TextView) view.findViewById(R.id.caption_title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption_text)).setText(args.getString(ARG_CAPTION));
		captionView = view.findViewById(R.id.caption);
		// Read from the arguments rather than from a field, so a state set by setCaptionVisible
		// before the view existed, or before recreation, takes effect here.
		captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

		// A page restored by the pager has lost its loader.
		if (loader == null)
			loader = AsyncBitmapLoader.create(getActivity());
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		String assetPath = args.getString(ARG_ASSET_PATH);
		// The tag is set before the load so that ImageLoadTask can match it when the bitmap
		// arrives.
		photo.setTag(assetPath);
		// A cached bitmap comes back at once and is set here; otherwise the call returns null and
		// ImageLoadTask sets the bitmap later on the main thread.
		BitmapDrawable drawable = loader.load(assetPath, new ImageLoadTask(photo, assetPath));
		if (drawable != null)
			photo.setImageDrawable(drawable);
		// Registered on the activity, which then builds the context menu when the photo is
		// long-pressed.
		getActivity().registerForContextMenu(photo);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped with the view, so until a new view exists setCaptionVisible only updates the
		// arguments.
		captionView = null;
	}

	/**
	 * Shows or hides the caption; a shown caption fades in when animate is set. Before the view
	 * exists the state is kept for it.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		// Written first, even when there is no view, so the next onCreateView picks the state up.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (captionView == null)
			return;
		captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Posted to the caption's queue, so the animation is handled on a later pass of the main
		// thread, not inside this call.
		captionView.post(new AnimationStarter(captionView,
				animate ? AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in) : null));
	}
}
