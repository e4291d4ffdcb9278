/*
 * Splits a horizontal gap across the columns of a grid-style RecyclerView and adds top spacing for
 * every row except the first. The left and right offsets add up so that each gap between columns
 * equals totalSpacing and the outer edges get none.
 */
package com.app.meta.sdk.richox.withdraw.ui.record;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int totalSpacing; // 水平间隔
    public int topSpacing; // 垂直间隔
    public int spanCount; // 列数


    public SpaceItemDecoration(int spanCount, int topSpacing, int totalSpacing) {
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.totalSpacing = totalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);    //item position
        // The column is taken from the adapter position, so items must fill the grid row by row
        // with spanCount items per row.
        int column = position % spanCount;  //item column

        // 左右间距，由totalSpacing、spanCount、column确定
        outRect.left = column * totalSpacing / spanCount;
        // Example with spanCount 3 and totalSpacing 30: column 0 gets left 0 and right 20, column
        // 1 gets 10 and 10, column 2 gets 20 and 0. Adjacent gaps are therefore 20+10=30 and the
        // outer edges are 0.
        outRect.right = totalSpacing - (column + 1) * totalSpacing / spanCount;

        // 上间距，由spanCount、position确定
        if (position >= spanCount) {
            // 如果不是第一行，设置上间距
            outRect.top = topSpacing;
        }
    }
}
