/*
 * Exposes the color grid of an inflated color-picker view, once the base class has accepted the
 * root's tag.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_4. */
public class FragmentColorPicker4Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker4Binding(DataBindingComponent bindingComponent, View root) {
        // Compares the root's tag with this exact string and throws RuntimeException on a
        // mismatch, before any field is set.
        super(bindingComponent, root, "layout/fragment_color_picker_4_0");
        colorGrid = root.findViewById(R.id.color_grid);
    }

    public static FragmentColorPicker4Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker4Binding(bindingComponent, view);
    }
}
