/*
 * Exposes the GridLayout of colors from an inflated color-picker view after the root tag has been
 * verified.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_9. */
public class FragmentColorPicker9Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker9Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_color_picker_9_0");
        colorGrid = root.findViewById(R.id.color_grid);
    }

    /**
     * Needs a view that is already inflated from this layout; any other root tag throws
     * RuntimeException in the base constructor.
     */
    public static FragmentColorPicker9Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker9Binding(bindingComponent, view);
    }
}
