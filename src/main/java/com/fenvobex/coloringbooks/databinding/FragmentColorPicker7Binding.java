/*
 * Binds an inflated color-picker view and exposes its GridLayout of colors as a final field.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_7. */
public class FragmentColorPicker7Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker7Binding(DataBindingComponent bindingComponent, View root) {
        // The tag must match before setRootTag runs, so a root from another color-picker layout
        // fails here rather than later.
        super(bindingComponent, root, "layout/fragment_color_picker_7_0");
        colorGrid = root.findViewById(R.id.color_grid);
    }

    public static FragmentColorPicker7Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker7Binding(bindingComponent, view);
    }
}
