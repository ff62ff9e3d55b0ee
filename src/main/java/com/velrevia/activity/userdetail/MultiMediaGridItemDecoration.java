/*
 * Spaces the grid cells. Each cell gets SPACE pixels on its left, right and bottom, and only
 * adapter positions 0 to 2 also get SPACE on top.
 */
package com.velrevia.activity.userdetail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiMediaGridItemDecoration extends RecyclerView.ItemDecoration  {
    private static int SPACE = 5;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.left = SPACE;
        outRect.right = SPACE;
        outRect.bottom = SPACE;

        // Add top margin only for the first row to avoid double space between items
        if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1 || parent.getChildLayoutPosition(view) == 2) {
            outRect.top = SPACE;
        } else {
            outRect.top = 0;
        }
    }
}
