/*
 * Ties a view to the activity_coloring layout by passing its tag string to LayoutBinding, which
 * supplies all other behavior.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/** Binding of layout/activity_coloring. */
public class ActivityColoringBinding extends LayoutBinding {
    ActivityColoringBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/activity_coloring_0");
    }

    /**
     * Each call builds a new binding for the given view; nothing is cached.
     */
    public static ActivityColoringBinding bind(View view, DataBindingComponent bindingComponent) {
        return new ActivityColoringBinding(bindingComponent, view);
    }
}
