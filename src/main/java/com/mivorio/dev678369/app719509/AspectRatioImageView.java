/*
 * Image view that sizes itself to its drawable's proportions within the space it is offered. The
 * constructor reads attributes once to choose one of three modes: derive height from width, derive
 * width from height, or fit both inside the bounds. An optional anchor ancestor, scaled by the
 * width and height ratios, can shrink those bounds first. onMeasure works out the content bounds
 * and then hands EXACTLY specs to ImageView's measure. It falls back to the incoming specs when
 * the drawable is missing or has no intrinsic size.
 */
package com.mivorio.dev678369.app719509;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
		/**
		 * Id of an ancestor whose size, scaled by the ratios, can cap the content area; NO_ID
		 * turns the cap off.
		 */
		private final int ratioAnchorId;
		private final boolean ratioFromWidth;
		private final boolean ratioFromHeight;
		/**
		 * Multiplied with the anchor's size; the anchor is only looked up when at least one of the
		 * two ratios differs from 1.
		 */
		private final double widthRatio;
		private final double heightRatio;

		public AspectRatioImageView(final Context context, final AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
			super(context, attrs, defStyle);

			final TypedArray typedArray =
					context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

			// bit 1: ratio from width, bit 2: ratio from height
			ratioFromWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_ratioFrom, 0) & 1) == 1;
			// A value of 3 sets both flags and selects the fit-inside branch of onMeasure; 0 sets
			// neither, so the view measures like a plain ImageView.
			ratioFromHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_ratioFrom, 0) & 2) == 2;
			ratioAnchorId = typedArray.getResourceId(R.styleable.AspectRatioImageView_ratioAnchor, NO_ID);
			widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
			heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);

			// The TypedArray must not be read after recycling, so every attribute is copied into a
			// field first.
			typedArray.recycle();
		}

		@Override
		protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
			final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
			final int paddingVertical = getPaddingTop() + getPaddingBottom();

			// Only the spec size is used here, not its mode, so an UNSPECIFIED spec contributes
			// whatever size it carries.
			double contentWidthRestriction = MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
			double contentHeightRestriction = MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;

			if(ratioAnchorId != NO_ID && (widthRatio != 1 || heightRatio != 1)) {
				View parentView = (View)getParent();
				// Walks up through the ancestors until one has the anchor id; the loop ends when
				// getParent returns null.
				while(parentView != null) {
					if(parentView.getId() == ratioAnchorId) {
						final ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
						if(layoutParams != null) {
							// A positive layout size is preferred over the measured size, because
							// MATCH_PARENT and WRAP_CONTENT are negative. For example, an anchor
							// 400 wide with widthRatio 0.5 and 20 horizontal padding gives 180.
							final double widthRestriction =
									(layoutParams.width > 0 ? layoutParams.width : parentView.getMeasuredWidth()) *
											widthRatio - paddingHorizontal;
							final double heightRestriction =
									(layoutParams.height > 0 ? layoutParams.height : parentView.getMeasuredHeight()) *
											heightRatio - paddingVertical;

							// The anchor can only tighten a bound, never widen it, and a result of
							// zero or less is ignored.
							if(heightRestriction > 0 && contentHeightRestriction > heightRestriction) {
								contentHeightRestriction = heightRestriction;
							}
							if(widthRestriction > 0 && contentWidthRestriction > widthRestriction) {
								contentWidthRestriction = widthRestriction;
							}
						}

						// The search stops at the first matching ancestor even when its layout
						// params are null.
						break;
					}
					else {
						parentView = (View)parentView.getParent();
					}
				}
			}

			final Drawable drawable = getDrawable();

			if(drawable != null) {
				if(ratioFromWidth && ratioFromHeight) {
					final double drawableWidth = drawable.getIntrinsicWidth();
					final double drawableHeight = drawable.getIntrinsicHeight();

					if(drawableWidth > 0 && drawableHeight > 0) {
						// Example: bounds 300x500 and a 100x200 drawable give ratios 3 and 2.5;
						// the smaller ratio, 2.5, yields 250x500 plus padding, so the image fits
						// both ways.
						final double widthRatio = Math.abs(contentWidthRestriction / drawableWidth);
						final double heightRatio = Math.abs(contentHeightRestriction / drawableHeight);

						final double neededRatio = Math.min(widthRatio, heightRatio);
						// Adding 0.5 before the int cast rounds to the nearest pixel instead of
						// truncating.
						super.onMeasure(MeasureSpec.makeMeasureSpec(
										(int)(drawableWidth * neededRatio + 0.5) + paddingHorizontal, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(
										(int)(drawableHeight * neededRatio + 0.5) + paddingVertical, MeasureSpec.EXACTLY));
					}
					else {
						// Can't resize, use the given specs
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					}
				}
				else if(ratioFromWidth) {
					final double drawableWidth = drawable.getIntrinsicWidth();

					if(drawableWidth > 0) {
						final double drawableHeight = drawable.getIntrinsicHeight();
						// The width spec passes through unchanged, while the height follows the
						// content width, which may already be capped by the anchor. Example: width
						// 300 and a 100x50 drawable give a height of 150 plus vertical padding.
						super.onMeasure(
								widthMeasureSpec,
								MeasureSpec.makeMeasureSpec(
										(int)(contentWidthRestriction * drawableHeight / drawableWidth + 0.5) +
												paddingVertical, MeasureSpec.EXACTLY));
					}
					else {
						// Can't resize, use the given specs
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					}
				}
				else if(ratioFromHeight) {
					final double drawableHeight = drawable.getIntrinsicHeight();

					if(drawableHeight > 0) {
						final double drawableWidth = drawable.getIntrinsicWidth();
						// Mirror of the width branch: the height spec is kept and the width is
						// scaled from the content height.
						super.onMeasure(
								MeasureSpec.makeMeasureSpec(
										(int)(contentHeightRestriction * drawableWidth / drawableHeight + 0.5) +
												paddingHorizontal, MeasureSpec.EXACTLY), heightMeasureSpec);
					}
					else {
						// Can't resize, use the given specs
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					}
				}
				else {
					// Neither flag is set, so no ratio applies.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
