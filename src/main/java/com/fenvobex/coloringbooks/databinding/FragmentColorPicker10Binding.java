/*
 * Turns an already inflated color-picker view into a typed holder whose only view is its grid of
 * colors.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_10. */
public class FragmentColorPicker10Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker10Binding(DataBindingComponent bindingComponent, View root) {
        // Throws RuntimeException when the root's tag is not this layout's, so a root from another
        // layout never reaches the lookup below.
        super(bindingComponent, root, "layout/fragment_color_picker_10_0");
        colorGrid = root.findViewById(R.id.color_grid);
    }

    public static FragmentColorPicker10Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker10Binding(bindingComponent, view);
    }
}
