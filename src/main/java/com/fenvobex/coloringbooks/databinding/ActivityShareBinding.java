/*
 * Ties a view to the activity_share layout by passing its tag string to LayoutBinding, which
 * supplies all other behavior.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/** Binding of layout/activity_share. */
public class ActivityShareBinding extends LayoutBinding {
    ActivityShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/activity_share_0");
    }

    /**
     * Each call builds a new binding; nothing is cached.
     */
    public static ActivityShareBinding bind(View view, DataBindingComponent bindingComponent) {
        return new ActivityShareBinding(bindingComponent, view);
    }
}
