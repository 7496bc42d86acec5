/*
 * Converts a dp gap to pixels once and gives every item half of it on all four sides. Neighbours
 * end a full gap apart and the outer edges get half. For example, 8 dp at density 2 gives 8 px per
 * side and 16 px between items.
 */
package com.weltarel.HappyBirthdaySon;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given size in dp between grid items: half of it on each side of every item.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public ItemSpacingDecoration(Context context, float spaceDp) {
        halfSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
