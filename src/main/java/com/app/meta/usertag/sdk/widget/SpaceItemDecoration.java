/*
 * Splits a fixed horizontal gap evenly across grid columns and adds top spacing to every row after
 * the first.
 */
package com.app.meta.usertag.sdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int topSpacing;
    public int spacing;

    public SpaceItemDecoration(int spanCount, int topSpacing, int spacing) {
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // With spanCount 3 and spacing 18, the columns get left/right offsets of 0/12, 6/6 and
        // 12/0. That leaves an 18-pixel gap between neighbours, gives every cell the same total
        // inset, and puts nothing on the outer edges.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // The first row is positions 0 to spanCount-1, assuming each item fills one span, and it
        // gets no top offset.
        if (position >= spanCount) {
            outRect.top = topSpacing;
        }
    }
}
