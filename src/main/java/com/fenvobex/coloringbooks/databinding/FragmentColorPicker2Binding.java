/*
 * Binds an inflated color-picker view to a holder that exposes its GridLayout of colors.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.GridLayout;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_color_picker_2. */
public class FragmentColorPicker2Binding extends LayoutBinding {
    public final GridLayout colorGrid;

    FragmentColorPicker2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_color_picker_2_0");
        colorGrid = root.findViewById(R.id.color_grid);
    }

    /**
     * Inflates nothing: the view passed in must already be this layout's root, or the base
     * constructor throws RuntimeException on the tag.
     */
    public static FragmentColorPicker2Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColorPicker2Binding(bindingComponent, view);
    }
}
