package com.mivorio.dev678369.app719509;

final class ResourceIds {

	static final class StyleableIds {
		/**
		 * The ratio flags, the anchor view id, the width ratio and the height ratio, in that order.
		 */
		static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
	}
}
