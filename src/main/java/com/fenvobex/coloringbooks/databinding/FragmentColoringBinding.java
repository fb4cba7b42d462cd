/*
 * Holds the views of the coloring screen: the home, undo, redo and share buttons, the OpenGL
 * drawing surface, the palette pager with arrows and title, a bottom container and an AdView.
 * Every field is final and is filled by one findViewById call after the base class has accepted
 * the root tag. It has the same ids as FragmentColoring2Binding except the ad view, so code that
 * uses both bindings differs only there.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_coloring. */
public class FragmentColoringBinding extends LayoutBinding {
    public final TextView topLayoutHome;
    public final TextView topLayoutUndo;
    public final TextView topLayoutRedo;
    public final TextView topLayoutShare;
    public final GLSurfaceView glSurfaceView;
    public final LinearLayout viewPagerRoot;
    public final TextView leftArrow;
    public final TextView palleteTitle;
    public final TextView rightArrow;
    public final ViewPager viewPager;
    public final FrameLayout bottomLayoutContainer;
    public final AdView adView;

    FragmentColoringBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_coloring_0");
        topLayoutHome = root.findViewById(R.id.top_layout_home);
        topLayoutUndo = root.findViewById(R.id.top_layout_undo);
        topLayoutRedo = root.findViewById(R.id.top_layout_redo);
        topLayoutShare = root.findViewById(R.id.top_layout_share);
        glSurfaceView = root.findViewById(R.id.gl_surface_view);
        viewPagerRoot = root.findViewById(R.id.view_pager_root);
        leftArrow = root.findViewById(R.id.left_arrow);
        palleteTitle = root.findViewById(R.id.pallete_title);
        rightArrow = root.findViewById(R.id.right_arrow);
        viewPager = root.findViewById(R.id.view_pager);
        bottomLayoutContainer = root.findViewById(R.id.bottom_layout_container);
        // The generic findViewById result is cast to AdView on assignment, so a view of another
        // type under ad_view throws ClassCastException here.
        adView = root.findViewById(R.id.ad_view);
    }

    public static FragmentColoringBinding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColoringBinding(bindingComponent, view);
    }
}
