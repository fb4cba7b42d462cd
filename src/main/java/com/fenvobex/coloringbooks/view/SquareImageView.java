/*
 * Forces a square by measuring both sides with the width's measure spec.
 */
package com.fenvobex.coloringbooks.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view as tall as it is wide.
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so an exact width of 300 px yields a
        // 300×300 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
