/*
 * Pads every grid item equally on all four sides, using a spacing given in dp and converted once
 * to pixels.
 */
package com.garvalio.luminous.flowers.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int spacing;

	public GridSpacingDecoration(Context context, float dp)
	{
		// At density 2.0, 4 dp gives 8 px, so neighbouring items sit 16 px apart.
		spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
