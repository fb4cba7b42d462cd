/*
 * Ties a view to the activity_share2 layout by passing its tag string to LayoutBinding, which
 * supplies all other behavior.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/** Binding of layout/activity_share2. */
public class ActivityShare2Binding extends LayoutBinding {
    ActivityShare2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/activity_share2_0");
    }

    /**
     * Each call builds a new binding for the given view; nothing is cached.
     */
    public static ActivityShare2Binding bind(View view, DataBindingComponent bindingComponent) {
        return new ActivityShare2Binding(bindingComponent, view);
    }
}
