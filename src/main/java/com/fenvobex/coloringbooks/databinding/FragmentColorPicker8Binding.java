/*
 * Wraps an inflated color-picker view so callers reach its grid of colors without their own
 * lookup.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_8. */
public class FragmentColorPicker8Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker8Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_color_picker_8_0");
        // The lookup reaches any descendant of root; if no view has the color_grid id, the field
        // stays null.
        colorGrid = root.findViewById(R.id.color_grid);
    }

    public static FragmentColorPicker8Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker8Binding(bindingComponent, view);
    }
}
