/*
 * Holds the views of the second coloring screen: the four toolbar buttons, the OpenGL drawing
 * surface, the palette pager with its arrows and title, a bottom container and an ad holder. The
 * base constructor first checks the root's tag. Each view is then looked up once by id, so every
 * field is fixed for the life of the binding. A layout that lacks one of the ids leaves that field
 * null instead of failing.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_coloring2. */
public class FragmentColoring2Binding extends LayoutBinding {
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
    /**
     * This holder is a plain RelativeLayout, unlike the AdView field of FragmentColoringBinding,
     * so callers get a container rather than an ad view.
     */
    public final RelativeLayout adViewHolderRl;

    FragmentColoring2Binding(DataBindingComponent bindingComponent, View root) {
        // Runs before the lookups, so a root inflated from another layout fails with
        // RuntimeException instead of producing a binding with null fields.
        super(bindingComponent, root, "layout/fragment_coloring2_0");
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
        adViewHolderRl = root.findViewById(R.id.ad_view_holder_rl);
    }

    public static FragmentColoring2Binding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentColoring2Binding(bindingComponent, view);
    }
}
