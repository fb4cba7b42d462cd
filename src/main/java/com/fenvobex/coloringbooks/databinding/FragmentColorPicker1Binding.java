/*
 * Gives typed access to the color grid of an inflated color-picker view, after the root tag has
 * been checked.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_1. */
public class FragmentColorPicker1Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_color_picker_1_0");
        // findViewById searches the root and all its descendants; if there is no color_grid view,
        // this final field is left null.
        colorGrid = root.findViewById(R.id.color_grid);
    }

    public static FragmentColorPicker1Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker1Binding(bindingComponent, view);
    }
}
