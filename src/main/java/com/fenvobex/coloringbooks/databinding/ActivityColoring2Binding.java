/*
 * Ties a view to the activity_coloring2 layout by passing its tag string to LayoutBinding, which
 * supplies all other behavior.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/** Binding of layout/activity_coloring2. */
public class ActivityColoring2Binding extends LayoutBinding {
    ActivityColoring2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/activity_coloring2_0");
    }

    /**
     * Each call builds a new binding for the given view; nothing is cached here.
     */
    public static ActivityColoring2Binding bind(View view, DataBindingComponent bindingComponent) {
        return new ActivityColoring2Binding(bindingComponent, view);
    }
}
