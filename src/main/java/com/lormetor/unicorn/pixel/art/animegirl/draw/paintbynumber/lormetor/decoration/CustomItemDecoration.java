/*
 * Adds horizontal spacing between palette items in a RecyclerView. Each item gets half of the 6 dp
 * space on its left and its right, so two neighbors end up 6 dp apart and the outer ends keep 3
 * dp.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvobex.coloringbooks.utils.Utils;

/** Spaces the palette's colors 6 dp apart. */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    private final int space = Utils.dpToPx(6);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space / 2;
        outRect.right = space / 2;
    }
}
