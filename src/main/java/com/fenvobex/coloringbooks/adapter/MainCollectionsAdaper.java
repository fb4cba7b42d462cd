/*
 * Shows a fixed grid of collection categories followed by one footer row, and reports taps back to
 * a listener supplied by the caller. The constructor builds the category list once through
 * setupList. getItemCount adds one slot past the list, and getItemViewType marks that last slot as
 * the footer, so onCreateViewHolder inflates the footer layout for it and onBindViewHolder binds
 * only the category rows. Each entry holds resource ids for its selector, picture, title and text
 * colour, plus the category handed to the listener on tap, after which
 * AdultColoringBookAplication.showAds is called.
 */
package com.fenvobex.coloringbooks.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.data.CollectionCategory;
import com.fenvobex.coloringbooks.view.SquareImageView;

import java.util.ArrayList;

public class MainCollectionsAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Category rows use 0 and the single trailing footer uses 1; onCreateViewHolder returns null
     * for any other value.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Used at bind time to resolve the strings, colours and drawables named by the resource ids in
     * each CategoryObject.
     */
    private Context mContext;

    /**
     * Built once in the constructor; its order is the on-screen order, and positions 0 to size-1
     * index straight into it.
     */
    private ArrayList<MainCollectionsAdaper.CategoryObject> mList;

    /**
     * May be null, in which case taps are ignored and no ad call is made.
     */
    private MainCollectionsAdaper.OnPageClickListener mListener;

    public MainCollectionsAdaper(Context context, MainCollectionsAdaper.OnPageClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        // Must run before the adapter is attached, because getItemCount reads mList; without it
        // the count would be 0 and not even the footer would show.
        setupList();
    }

    @Override
    public int getItemViewType(int position) {
        // With six categories getItemCount is 7, so position 6 is the footer and positions 0 to 5
        // are categories.
        if (position == getItemCount() - 1)
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer; a null list gives zero rows, footer included.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_main_collections_item, parent, false);
            result = new MainCollectionsAdaper.ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_main_collections_footer, parent, false);
            result = new MainCollectionsAdaper.FooterViewHolder(view);
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // Captured as final for the click listener, so a tap looks up the entry that was at
            // this position when the row was bound.
            final int finalPositon = position;

            // Footer holders fall through unbound, since the footer layout carries no data.
            if (holder instanceof MainCollectionsAdaper.ItemViewHolder) {
                MainCollectionsAdaper.ItemViewHolder viewHolder = (MainCollectionsAdaper.ItemViewHolder) holder;

                viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onPageClick(mList.get(finalPositon).mCategory);
                            // The ad hook runs only after the listener has handled the tap, and
                            // only when a listener is set.
                            AdultColoringBookAplication.showAds();
                        }
                    }
                });

                // The title string resource is resolved and upper-cased before it is shown.
                viewHolder.mTextView.setText(mContext.getString(mList.get(finalPositon).mTitle).toUpperCase());
                // mColor is a colour resource id, resolved through ContextCompat into the value
                // the text is drawn with.
                viewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, mList.get(finalPositon).mColor));

                // Each category supplies its own selector drawable, set as the background of the
                // square view.
                viewHolder.mSelectorView.setBackground(ContextCompat.getDrawable(mContext, mList.get(finalPositon).mSelectorDrawable));

                viewHolder.mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, mList.get(finalPositon).mImageDrawable));
            }
        }
    }

    /**
     * Replaces mList with six fixed entries whose arguments run selector drawable, picture
     * drawable, title string, text colour, category. Calling it again swaps the list but does not
     * notify the RecyclerView on its own.
     */
    public void setupList() {
        mList = new ArrayList<CategoryObject>();
        mList.add(new CategoryObject(R.drawable.selector_square_floras, R.drawable.collections_floras, R.string.category_floras, R.color.selector_collections_floras, CollectionCategory.FLORAS));
        mList.add(new CategoryObject(R.drawable.selector_square_animals, R.drawable.collections_animals, R.string.category_animals, R.color.selector_collections_animals, CollectionCategory.ANIMALS));
        mList.add(new CategoryObject(R.drawable.selector_square_mandala, R.drawable.collections_mandala, R.string.category_mandala, R.color.selector_collections_mandala, CollectionCategory.MANDALAS));

        mList.add(new CategoryObject(R.drawable.selector_square_seaworld, R.drawable.collections_seaworld, R.string.category_seaworld, R.color.selector_collections_seaworld, CollectionCategory.SEAWORLD));
        mList.add(new CategoryObject(R.drawable.selector_square_christmas, R.drawable.collections_christmass, R.string.category_christmass, R.color.selector_collections_christmass, CollectionCategory.CHRISTMASS));
        mList.add(new CategoryObject(R.drawable.selector_square_faces, R.drawable.collections_faces, R.string.category_faces, R.color.selector_collections_faces, CollectionCategory.FACES));
    }

    /**
     * Holds the views found by id in adapter_main_collections_item; an id missing from that layout
     * leaves its field null and binding then throws.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRootView;
        public TextView mTextView;
        public ImageView mImageView;
        public SquareImageView mSelectorView;

        public ItemViewHolder(View v) {
            super(v);
            mRootView = v.findViewById(R.id.root_view);
            mTextView = v.findViewById(R.id.text_view);
            mImageView = v.findViewById(R.id.image_view);
            mSelectorView = v.findViewById(R.id.view_selector);
        }

    }

    /**
     * The footer has no views to bind; it only marks the end of the grid.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Pairs four Android resource ids, not raw values, with the category that is reported when its
     * row is tapped.
     */
    private class CategoryObject {
        int mSelectorDrawable;
        int mImageDrawable;
        int mTitle;
        int mColor;
        CollectionCategory mCategory;

        public CategoryObject(int selectorDrawable, int imageDrawable, int title, int color, CollectionCategory category) {
            mSelectorDrawable = selectorDrawable;
            mImageDrawable = imageDrawable;
            mTitle = title;
            mColor = color;
            mCategory = category;
        }
    }

    /**
     * Implemented by the screen hosting the grid; receives the category of the tapped row.
     */
    public interface OnPageClickListener {
        void onPageClick(CollectionCategory category);
    }
}
