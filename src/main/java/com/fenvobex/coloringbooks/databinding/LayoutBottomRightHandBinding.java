/*
 * Binds a bottom panel holding three color polygons, each with its own overlay ImageView, a
 * color-picker button and a swap button. The fields and ids mirror LayoutBottomLeftHandBinding one
 * for one, so a change to one panel's ids must be made in both classes.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/layout_bottom_right_hand. */
public class LayoutBottomRightHandBinding extends LayoutBinding {
    public final ImageView colorPolygon1;
    public final ImageView colorPolygon1Over;
    public final ImageView colorPolygon2;
    public final ImageView colorPolygon2Over;
    public final ImageView colorPolygon3;
    public final ImageView colorPolygon3Over;
    public final TextView colorPicker;
    public final TextView swapButton;

    LayoutBottomRightHandBinding(DataBindingComponent bindingComponent, View root) {
        // Only this expected tag separates the two panels; a left-hand root passed here fails with
        // RuntimeException before any view is looked up.
        super(bindingComponent, root, "layout/layout_bottom_right_hand_0");
        colorPolygon1 = root.findViewById(R.id.color_polygon1);
        colorPolygon1Over = root.findViewById(R.id.color_polygon1_over);
        colorPolygon2 = root.findViewById(R.id.color_polygon2);
        colorPolygon2Over = root.findViewById(R.id.color_polygon2_over);
        colorPolygon3 = root.findViewById(R.id.color_polygon3);
        colorPolygon3Over = root.findViewById(R.id.color_polygon3_over);
        colorPicker = root.findViewById(R.id.color_picker);
        swapButton = root.findViewById(R.id.swap_button);
    }

    public static LayoutBottomRightHandBinding bind(View view, DataBindingComponent bindingComponent) {
        return new LayoutBottomRightHandBinding(bindingComponent, view);
    }
}
