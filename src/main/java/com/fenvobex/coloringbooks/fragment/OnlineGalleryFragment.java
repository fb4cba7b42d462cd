/*
 * Shows, in one vertical column through ImageGallaxyAdapter, the string list returned by
 * Preferences.getColorList. The list is read in onCreate. The adapter and layout manager are built
 * in onCreateView only when that list is non-null. onResume reads it again and hands it to the
 * adapter.
 */
package com.fenvobex.coloringbooks.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.adapter.ImageGallaxyAdapter;
import com.fenvobex.coloringbooks.util.Preferences;

import java.util.List;

public class OnlineGalleryFragment extends Fragment {
    /**
     * Null when Preferences has no list. In that case no adapter is built and the RecyclerView
     * stays empty for this view.
     */
    List<String> data;
    ImageGallaxyAdapter imageGallaxyAdapter;
    private Preferences mPreferences;

    public static OnlineGalleryFragment newInstance() {
        return new OnlineGalleryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = new Preferences(getContext());
        data = mPreferences.getColorList();
        // Resets the shared static tag on the application class each time this fragment is
        // created.
        AdultColoringBookAplication.tag = "";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_fragment_online_gallaxy, container, false);
        RecyclerView recyleView = view.findViewById( R.id.recyleView );

        if (data != null) {
            imageGallaxyAdapter = new ImageGallaxyAdapter(getActivity(), data);
            recyleView.setAdapter(imageGallaxyAdapter);
            // A span count of 1 with vertical orientation gives a single column.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

            recyleView.setLayoutManager(layoutManager);
            // Any change in scroll state, including the start of a drag, locks the adapter's
            // animations. Nothing in this fragment unlocks them again.
            recyleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    imageGallaxyAdapter.setLockedAnimations(true);
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is re-read on every resume and handed to the adapter, only when both the list and
        // the adapter exist.
        data = mPreferences.getColorList();
        if (data != null) {
            if (imageGallaxyAdapter != null)
                imageGallaxyAdapter.setData(data);
        }
    }

}
