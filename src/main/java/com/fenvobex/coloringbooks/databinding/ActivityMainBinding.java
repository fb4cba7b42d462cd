/*
 * Ties a view to the activity_main layout by passing its tag string to LayoutBinding, which
 * supplies all other behavior.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/** Binding of layout/activity_main. */
public class ActivityMainBinding extends LayoutBinding {
    ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/activity_main_0");
    }

    /**
     * Each call builds a new binding; nothing is cached.
     */
    public static ActivityMainBinding bind(View view, DataBindingComponent bindingComponent) {
        return new ActivityMainBinding(bindingComponent, view);
    }
}
