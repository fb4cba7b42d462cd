/*
 * Binds the main screen: a title and back button, three RecyclerViews for collections, pictures
 * and gallery, and three tabs. Each tab is made of a root layout, an icon and a label. The base
 * class checks the root tag first. After that, each view is found once by id and kept in a final
 * field, so the binding never sees views added or replaced later. A missing id yields a null field
 * rather than an error.
 */
package com.fenvobex.coloringbooks.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;

/** Binding of layout/fragment_main. */
public class FragmentMainBinding extends LayoutBinding {
    public final TextView titleTextView;
    public final TextView mainBackButton;
    public final RecyclerView recyclerViewCollections;
    public final RecyclerView recyclerViewPictures;
    public final RecyclerView recyclerViewGallery;
    public final LinearLayout tabRootCollections;
    public final ImageView tabImageCollections;
    public final TextView tabTextCollections;
    public final LinearLayout tabRootRate;
    public final ImageView tabImageRate;
    public final TextView tabTextRate;
    public final LinearLayout tabRootGallery;
    public final ImageView tabImageGallery;
    public final TextView tabTextGallery;

    FragmentMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, "layout/fragment_main_0");
        titleTextView = root.findViewById(R.id.title_text_view);
        mainBackButton = root.findViewById(R.id.main_back_button);
        // Nothing here sets adapters or layout managers on the three RecyclerViews; a RecyclerView
        // without a layout manager shows no items.
        recyclerViewCollections = root.findViewById(R.id.recycler_view_collections);
        recyclerViewPictures = root.findViewById(R.id.recycler_view_pictures);
        recyclerViewGallery = root.findViewById(R.id.recycler_view_gallery);
        // Each tab is bound as three fields, its root LinearLayout, its ImageView and its
        // TextView, in the order collections, rate, gallery.
        tabRootCollections = root.findViewById(R.id.tab_root_collections);
        tabImageCollections = root.findViewById(R.id.tab_image_collections);
        tabTextCollections = root.findViewById(R.id.tab_text_collections);
        tabRootRate = root.findViewById(R.id.tab_root_rate);
        tabImageRate = root.findViewById(R.id.tab_image_rate);
        tabTextRate = root.findViewById(R.id.tab_text_rate);
        tabRootGallery = root.findViewById(R.id.tab_root_gallery);
        tabImageGallery = root.findViewById(R.id.tab_image_gallery);
        tabTextGallery = root.findViewById(R.id.tab_text_gallery);
    }

    public static FragmentMainBinding bind(View view, DataBindingComponent bindingComponent) {
        return new FragmentMainBinding(bindingComponent, view);
    }
}
