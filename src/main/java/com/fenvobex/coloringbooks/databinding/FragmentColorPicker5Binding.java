/*
 * Holds the GridLayout of colors from an inflated color-picker view, found by id once at
 * construction.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_5. */
public class FragmentColorPicker5Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker5Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_color_picker_5_0");
        // The search covers the root and every descendant; a layout without color_grid leaves the
        // field null.
        colorGrid = root.findViewById(R.id.color_grid);
    }

    public static FragmentColorPicker5Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker5Binding(bindingComponent, view);
    }
}
