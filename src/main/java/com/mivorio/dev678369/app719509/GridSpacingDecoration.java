/*
 * Gives every grid item the same inset on all four sides, read from the grid_spacing dimension.
 */
package com.mivorio.dev678369.app719509;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A small spacing around each thumbnail of a grid.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	GridSpacingDecoration(Context context) {
		// Converted to whole pixels once here, so the inset stays fixed for the life of this
		// decoration.
		spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Two neighbouring items each add their own inset, so the gap between them is twice the
		// spacing, while the grid's outer edge gets one spacing.
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
