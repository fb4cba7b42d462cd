/*
 * Gives a typed handle on the color grid of an inflated color-picker view, checked first by its
 * root tag.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_6. */
public class FragmentColorPicker6Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker6Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_color_picker_6_0");
        colorGrid = root.findViewById(R.id.color_grid);
    }

    /**
     * Wraps the given view without inflating it; a root with any other tag makes this call throw
     * RuntimeException.
     */
    public static FragmentColorPicker6Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker6Binding(bindingComponent, view);
    }
}
