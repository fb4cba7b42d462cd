/*
 * Pages a ten-screen color palette in a ViewPager. Each PageFragment fills its layout's GridLayout
 * with one tinted swatch per color of its page. A tap on a swatch reports the page and index to
 * the listener. The adapter holds the chosen page and color, and it keeps the live pages in mPages
 * so refill can redraw the selection ring on each of them.
 */
package com.fenvobex.coloringbooks.adapter;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.colors.ColorBasic;

import java.util.Arrays;
import java.util.List;

/**
 * The ten palette pages of the color picker (fragment_color_picker_1..10). A tap on a color
 * reports its page and position; refill marks the chosen color.
 */
public class ColorPickerAdapter extends FragmentStatePagerAdapter {
    /**
     * LAYOUTS, COLORS and WHITES are all indexed by page number and must stay the same length and
     * in the same order. getCount is taken from LAYOUTS alone.
     */
    private static final int[] LAYOUTS = {R.layout.fragment_color_picker_1, R.layout.fragment_color_picker_2,
            R.layout.fragment_color_picker_3, R.layout.fragment_color_picker_4, R.layout.fragment_color_picker_5,
            R.layout.fragment_color_picker_6, R.layout.fragment_color_picker_7, R.layout.fragment_color_picker_8,
            R.layout.fragment_color_picker_9, R.layout.fragment_color_picker_10};
    private static final List<List<String>> COLORS = Arrays.asList(ColorBasic.ColorList1, ColorBasic.ColorList2,
            ColorBasic.ColorList3, ColorBasic.ColorList4, ColorBasic.ColorList5, ColorBasic.ColorList6,
            ColorBasic.ColorList7, ColorBasic.ColorList8, ColorBasic.ColorList9, ColorBasic.ColorList10);
    /**
     * Each white list is read by swatch index, so it must have at least as many entries as its
     * page's color list. A true entry gives that light color a white border.
     */
    private static final List<List<Boolean>> WHITES = Arrays.asList(ColorBasic.ColorListWhite1, ColorBasic.ColorListWhite2,
            ColorBasic.ColorListWhite3, ColorBasic.ColorListWhite4, ColorBasic.ColorListWhite5, ColorBasic.ColorListWhite6,
            ColorBasic.ColorListWhite7, ColorBasic.ColorListWhite8, ColorBasic.ColorListWhite9, ColorBasic.ColorListWhite10);

    private final OnColorClickListener mListener;
    /**
     * The chosen page and color index are read by every page in showSelection. Only one swatch
     * across all pages can match both.
     */
    private int mSelectedPage;
    private int mSelectedColor;
    /**
     * Holds the pages that currently exist, by position. Entries are added in instantiateItem and
     * removed in destroyItem.
     */
    private final SparseArray<PageFragment> mPages = new SparseArray<>();

    public ColorPickerAdapter(FragmentManager fm, OnColorClickListener listener, int selectedPage, int selectedColor) {
        super(fm);
        mListener = listener;
        mSelectedPage = selectedPage;
        mSelectedColor = selectedColor;
    }

    @Override
    public int getCount() {
        return LAYOUTS.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the page number is passed in arguments, and the adapter link is set later in
        // instantiateItem. FragmentStatePagerAdapter may restore a saved fragment without calling
        // getItem, and instantiateItem runs on both paths.
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(PageFragment.ARG_PAGE, position);
        page.setArguments(args);
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageFragment page = (PageFragment) super.instantiateItem(container, position);
        page.mAdapter = this;
        mPages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is dropped before it is destroyed, so refill does not redraw a page that no
        // longer exists.
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** Marks the color at colorPosition of page as the chosen one. */
    public void refill(int page, int colorPosition) {
        // The state is updated first. Pages created later read it in onCreateView, and the pages
        // alive now are redrawn by the loop.
        mSelectedPage = page;
        mSelectedColor = colorPosition;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.valueAt(i).showSelection();
        }
    }

    /** One palette page: a grid of color swatches. */
    public static class PageFragment extends Fragment {
        static final String ARG_PAGE = "page";
        ColorPickerAdapter mAdapter;
        private GridLayout mGrid;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final int page = getArguments().getInt(ARG_PAGE);
            // The layout's root must be a GridLayout, because the swatches are added to it in
            // code.
            mGrid = (GridLayout) DataBindingUtil.inflate(inflater, LAYOUTS[page], container, false).getRoot();
            List<String> colors = COLORS.get(page);
            int size = getResources().getDimensionPixelSize(R.dimen.color_swatch_size);
            for (int i = 0; i < colors.size(); i++) {
                final int position = i;
                ImageView swatch = new ImageView(getContext());
                swatch.setImageResource(R.drawable.polygon_basic);
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // every entry of the color list must be a valid color string.
                swatch.setColorFilter(Color.parseColor(colors.get(i)));
                // The padding is an eighth of the swatch size. For example, a 96 px swatch gets 12
                // px on each side.
                swatch.setPadding(size / 8, size / 8, size / 8, size / 8);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does nothing while the page has no adapter or the adapter has no
                        // listener.
                        if (mAdapter != null && mAdapter.mListener != null) {
                            mAdapter.mListener.onColorClick(page, position);
                        }
                    }
                });
                // The swatch is added square, with the dimension used for both width and height.
                mGrid.addView(swatch, size, size);
            }
            // Marks the selection now, because a refill that happened before this view existed
            // returned early.
            showSelection();
            return mGrid;
        }

        /** The chosen color gets the selected ring, light colors a white border. */
        void showSelection() {
            // Returns without doing anything when refill reaches a page whose view is not built
            // yet or that is not yet linked to the adapter.
            if (mGrid == null || mAdapter == null) {
                return;
            }
            int page = getArguments().getInt(ARG_PAGE);
            List<Boolean> whites = WHITES.get(page);
            for (int i = 0; i < mGrid.getChildCount(); i++) {
                // The ring goes only to the swatch whose page and index both match. For example,
                // with selected page 2 and color 5, only the sixth swatch of page 2 gets it.
                if (page == mAdapter.mSelectedPage && i == mAdapter.mSelectedColor) {
                    mGrid.getChildAt(i).setBackgroundResource(R.drawable.polygon_basic_selected);
                } else if (whites.get(i)) {
                    mGrid.getChildAt(i).setBackgroundResource(R.drawable.polygon_basic_white);
                } else {
                    // Every other swatch has its background cleared, so a swatch that was selected
                    // before loses its ring.
                    mGrid.getChildAt(i).setBackground(null);
                }
            }
        }
    }

    /**
     * Gets the page number and the color's index in that page's color list.
     */
    public interface OnColorClickListener {
        void onColorClick(int page, int colorPosition);
    }
}
