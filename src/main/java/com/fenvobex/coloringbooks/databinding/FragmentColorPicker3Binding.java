/*
 * Wraps an inflated color-picker view so its grid of colors can be reached as a final field.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_3. */
public class FragmentColorPicker3Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    /**
     * The constructor is package-private, so code outside the databinding package gets instances
     * only through bind.
     */
    FragmentColorPicker3Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_color_picker_3_0");
        // The grid is looked up once here and never refreshed.
        colorGrid = root.findViewById(R.id.color_grid);
    }

    public static FragmentColorPicker3Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker3Binding(bindingComponent, view);
    }
}
