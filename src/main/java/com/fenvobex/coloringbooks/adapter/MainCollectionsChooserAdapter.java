/*
 * Feeds a RecyclerView with the picture tiles of one CollectionCategory by building a flat list of
 * entries for that category and mapping it to header, tile and footer rows. setupLists runs from
 * both the constructor and refill. It fills mList with one section entry, followed by the
 * category's collection objects in display order, and getItemCount adds one extra row past the end
 * for the footer. getItemViewType decides each row's kind from that list and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder draws a tile's bundled drawable, overlays any
 * saved coloring from internal storage, and wires the tap, which goes to the OnImageClickListener
 * except at a few fixed positions that open a store page. Every bind and click reads the shared
 * mContext, mListener, mCategory and mList, and refill replaces all four together.
 */
package com.fenvobex.coloringbooks.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.data.CollectionCategory;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.data.ImageHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Row positions map one-to-one onto mList indices, plus one extra position at the end for the
 * footer. For example, FACES builds 9 entries, so row 0 is the header, rows 1 to 8 are tiles and
 * row 9 is the footer.
 */
public class MainCollectionsChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the views of one picture tile: mImageView shows the bundled drawable, mImageViewBitmap
     * is the overlay for a saved coloring, and mRootView receives the tap.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRootView;
        public TextView mTextView;
        public ImageView mImageView, mSelectorView;
        public ImageView mImageViewBitmap;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Each lookup reads an id from adapter_main_collections_chooser_item, and findViewById
            // gives null for an id the layout lacks, so layout and ids must be changed together.
            mRootView = itemView.findViewById(R.id.root_view);
            mTextView = itemView.findViewById(R.id.text_view);
            mImageView = itemView.findViewById(R.id.image_view);
            mSelectorView = itemView.findViewById(R.id.view_selector);
            mImageViewBitmap = itemView.findViewById(R.id.image_view_bitmap);
        }
    }

    /**
     * Holds the title of a section row, inflated from adapter_main_collections_chooser_section and
     * filled with the collection string and the section number.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * The footer row binds nothing; it exists so that one extra row always follows the last tile,
     * at position mList.size().
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the CollectionObject of a tapped tile; onBindViewHolder calls it only when the tap
     * does not open a store page.
     */
    public interface OnImageClickListener {
        void onImageClick(CollectionObject object);
    }

    /**
     * When this is null every tap is ignored, including the store-page ones, because all click
     * handling sits inside the null check.
     */
    private OnImageClickListener mListener;
    /**
     * The three row kinds that getItemViewType returns and onCreateViewHolder switches on; only
     * their distinctness matters, not the numbers themselves.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HEADER = 2;
    /**
     * Used for resource lookup, the files directory, Glide requests and starting the store
     * activity; refill can replace it.
     */
    private Context mContext;
    private CollectionCategory mCategory;
    /**
     * Index i describes row i. setupLists builds a new list each time, so a refill never mixes old
     * and new entries.
     */
    private ArrayList<CollectionObjectAdapter> mList;

    /**
     * Stores the arguments and builds the row list at once, so the adapter already reports its
     * full count when the RecyclerView first asks.
     */
    public MainCollectionsChooserAdapter(Context context, OnImageClickListener listener,
            CollectionCategory category) {
        mContext = context;
        mListener = listener;
        mCategory = category;
        setupLists();
    }

    /**
     * Checks for the footer first because the footer position equals mList.size(), which is past
     * the end of the list. Otherwise the entry's type picks header or tile, and the size guard
     * keeps get from throwing. Example with FACES: getItemCount is 10, so position 9 gives
     * TYPE_FOOTER, position 0 holds the section entry and gives TYPE_HEADER, and positions 1 to 8
     * give TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1
                ? TYPE_FOOTER
                : (((mList != null && mList.size() > position) && mList.get(position).getType() == ADAPTER_OBJECT_TYPE.SECTION)
                        ? TYPE_HEADER
                        : TYPE_ITEM);
    }

    /**
     * The count is one more than the list size, to make room for the footer row, and a null list
     * gives zero rows. A category with no case in setupLists leaves the list empty, so the count
     * is 1 and only the footer shows.
     */
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Inflates the layout for the row kind with attachToRoot false, because RecyclerView adds the
     * row view to its parent itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_ITEM
                ? new ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_main_collections_chooser_item, parent, false))
                : (viewType == TYPE_FOOTER
                        ? new FooterViewHolder(
                                LayoutInflater.from(parent.getContext()).inflate(
                                        R.layout.adapter_main_collections_chooser_footer, parent, false))
                        : (viewType == TYPE_HEADER
                                ? new HeaderViewHolder(
                                        LayoutInflater.from(parent.getContext()).inflate(
                                                R.layout.adapter_main_collections_chooser_section, parent, false))
                                : null));
    }

    /**
     * Tile rows get their picture, saved coloring and tap handler; header rows get the section
     * title; the footer branch does nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Copied into a final local so the click listener can capture it; the handler therefore
        // acts on the position the row had when it was bound, not when it is tapped.
        final int finalPosition = position;
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Holders are recycled, so the overlay's pending load is cancelled and the overlay
            // cleared first. Otherwise a tile with no saved file would keep or later get the
            // previous tile's coloring.
            Glide.clear(viewHolder.mImageViewBitmap);
            viewHolder.mImageViewBitmap.setImageResource(0);
            viewHolder.mImageViewBitmap.setImageBitmap(null);

            // getIdentifier turns the name ImageHandler builds from the tile's object into a
            // drawable id of this package, and gives 0 when no drawable has that name. centerCrop
            // fills the tile and crops the excess while keeping the aspect ratio.
            Glide.with(mContext)
                .load(mContext.getResources().getIdentifier(
                        ImageHandler.getResIdNameFromObject(mList.get(finalPosition).getCollectionObject()),
                        "drawable", mContext.getPackageName()))
                .centerCrop()
                .into(viewHolder.mImageView);

            // Each tile bind sets a fresh listener, replacing the one a recycled holder still
            // carries from its previous row, so the tap matches the row now shown.
            viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Some tiles open a store page instead of the picture
                        if (finalPosition == 4 && (mCategory == CollectionCategory.ANIMALS
                                || mCategory == CollectionCategory.BIRDS
                                || mCategory == CollectionCategory.FACES
                                || mCategory == CollectionCategory.FLORAS)) {
                            // An ACTION_VIEW intent on the parsed Uri hands the page to whatever
                            // app on the device handles that link, started from the stored
                            // mContext.
                            String link = "https://play.google.com/store/apps/details?id=com.example.firstapp";
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            mContext.startActivity(myIntent);
                        } else if (finalPosition == 3 && (mCategory == CollectionCategory.OWLS
                                || mCategory == CollectionCategory.MANDALAS
                                || mCategory == CollectionCategory.LOVE
                                || mCategory == CollectionCategory.BUTTERFLIES)) {
                            String link = "https://play.google.com/store/apps/details?id=com.example.secondapp";
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            mContext.startActivity(myIntent);
                        } else if (finalPosition == 3 && (mCategory == CollectionCategory.SEAWORLD
                                || mCategory == CollectionCategory.ZODIAC
                                || mCategory == CollectionCategory.PATTERN
                                || mCategory == CollectionCategory.FOOD)) {
                            String link = "https://play.google.com/store/apps/details?id=com.example.thirdapp";
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            mContext.startActivity(myIntent);
                        } else {
                            mListener.onImageClick(mList.get(finalPosition).getCollectionObject());
                            // showAds runs after the listener on this path only, so store-page
                            // taps never trigger it.
                            AdultColoringBookAplication.showAds();
                        }

                    }
                }
            });

            // The overlay is loaded only when ImageHandler returns a saved object for this tile
            // and its file exists under the images directory. Otherwise the overlay stays empty
            // from the clearing above.
            CollectionObject object = ImageHandler.getFileSavedObject(mContext, mList.get(finalPosition).getCollectionObject());
            if (object != null) {
                String fileName = ImageHandler.getFileNameFromObject(mList.get(finalPosition).getCollectionObject());
                // The images directory lives under getFilesDir and is created when absent; a tile
                // with no file there is still skipped by the exists test below.
                File path = new File(mContext.getFilesDir(), "images");
                if (!path.exists()) {
                    path.mkdirs();
                }
                File mypath = new File(path, fileName);
                if (mypath != null && mypath.exists()) {
                    // The signature joins the file name with the saved object's date, so Glide's
                    // cache key changes whenever that date changes and a re-saved coloring is
                    // decoded again instead of served from cache. Example: the same file name with
                    // a newer date gives a new key and a fresh load.
                    Glide.with(mContext).load(mypath).signature(new StringSignature(fileName + String.valueOf(object.getDate()))).centerCrop().into(viewHolder.mImageViewBitmap);
                }
            }

        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).mTextView.setText(mContext.getString(R.string.collection)
                    + " " + String.valueOf(mList.get(position).getSectionNumber()));

        } else if (holder instanceof FooterViewHolder) {

        }
    }

    /**
     * One row's data. An item entry carries a CollectionObject and section number -1, while a
     * section entry carries only its number and leaves the object null. getItemViewType sends
     * section entries to the header branch, so the tile code does not read their null object.
     */
    private class CollectionObjectAdapter {
        private ADAPTER_OBJECT_TYPE mType;
        private CollectionObject mCollectionObject;
        private int mSectionNumber;

        /**
         * The CollectionObject built here from id and category is what ImageHandler receives to
         * find the tile's drawable name, saved object and file name.
         */
        public CollectionObjectAdapter(int id, CollectionCategory category) {
            mCollectionObject = new CollectionObject(id, category);
            mSectionNumber = -1;
            mType = ADAPTER_OBJECT_TYPE.ITEM;
        }

        /**
         * Section entry. Its number follows the collection string and a space in the header title,
         * so 1 shows as that string followed by 1.
         */
        public CollectionObjectAdapter(int sectionNumber) {
            mType = ADAPTER_OBJECT_TYPE.SECTION;
            mSectionNumber = sectionNumber;
        }

        public int getSectionNumber() {
            return mSectionNumber;
        }

        public CollectionObject getCollectionObject() {
            return mCollectionObject;
        }

        public ADAPTER_OBJECT_TYPE getType() {
            return mType;
        }
    }


    /**
     * Entry kinds inside mList, separate from the TYPE_ constants that RecyclerView sees. The
     * footer has no entry in mList and so no kind here.
     */
    private enum ADAPTER_OBJECT_TYPE {
        ITEM,
        SECTION
    }
    
    /**
     * Rebuilds mList from scratch for mCategory: each case adds one section entry numbered 1, then
     * the category's ids in display order. A category with no case gets no entries. mCategory must
     * be non-null, because a switch on a null enum throws NullPointerException.
     */
    private void setupLists() {
        mList = new ArrayList<>();

        switch (mCategory) {
            case PATTERN:
                // The section entry is added first so it lands at position 0. Each tile's position
                // is therefore one more than its place among the tiles, and the store-page
                // position checks depend on that offset.
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                break;

            // The section plus ids 0 to 25 give 27 entries, so getItemCount is 28 and the footer
            // is row 27.
            case ANIMALS:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                mList.add(new CollectionObjectAdapter(13, mCategory));
                mList.add(new CollectionObjectAdapter(14, mCategory));
                mList.add(new CollectionObjectAdapter(15, mCategory));
                mList.add(new CollectionObjectAdapter(16, mCategory));
                mList.add(new CollectionObjectAdapter(17, mCategory));
                mList.add(new CollectionObjectAdapter(18, mCategory));
                mList.add(new CollectionObjectAdapter(19, mCategory));
                mList.add(new CollectionObjectAdapter(20, mCategory));
                mList.add(new CollectionObjectAdapter(21, mCategory));
                mList.add(new CollectionObjectAdapter(22, mCategory));
                mList.add(new CollectionObjectAdapter(23, mCategory));
                mList.add(new CollectionObjectAdapter(24, mCategory));
                mList.add(new CollectionObjectAdapter(25, mCategory));
                break;

            case FACES:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                break;

            // No store-page branch names this category, so a tap on any of its ids 0 to 8 goes to
            // the listener.
            case CHRISTMASS:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                break;

            case MANDALAS:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                // Display order follows insertion order: ids 0 to 4, then 15 to 19, then 5 to 14,
                // then 20 to 35. Position 3 is still id 2, which the store-page branch for this
                // category uses.
                mList.add(new CollectionObjectAdapter(15, mCategory));
                mList.add(new CollectionObjectAdapter(16, mCategory));
                mList.add(new CollectionObjectAdapter(17, mCategory));
                mList.add(new CollectionObjectAdapter(18, mCategory));
                mList.add(new CollectionObjectAdapter(19, mCategory));

                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                mList.add(new CollectionObjectAdapter(13, mCategory));
                mList.add(new CollectionObjectAdapter(14, mCategory));

                mList.add(new CollectionObjectAdapter(20, mCategory));
                mList.add(new CollectionObjectAdapter(21, mCategory));
                mList.add(new CollectionObjectAdapter(22, mCategory));
                mList.add(new CollectionObjectAdapter(23, mCategory));
                mList.add(new CollectionObjectAdapter(24, mCategory));
                mList.add(new CollectionObjectAdapter(25, mCategory));
                mList.add(new CollectionObjectAdapter(26, mCategory));
                mList.add(new CollectionObjectAdapter(27, mCategory));
                mList.add(new CollectionObjectAdapter(28, mCategory));
                mList.add(new CollectionObjectAdapter(29, mCategory));

                mList.add(new CollectionObjectAdapter(30, mCategory));
                mList.add(new CollectionObjectAdapter(31, mCategory));
                mList.add(new CollectionObjectAdapter(32, mCategory));
                mList.add(new CollectionObjectAdapter(33, mCategory));
                mList.add(new CollectionObjectAdapter(34, mCategory));
                mList.add(new CollectionObjectAdapter(35, mCategory));
                break;

            case BUTTERFLIES:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                mList.add(new CollectionObjectAdapter(13, mCategory));
                mList.add(new CollectionObjectAdapter(14, mCategory));
                mList.add(new CollectionObjectAdapter(15, mCategory));
                break;

            case BIRDS:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                mList.add(new CollectionObjectAdapter(13, mCategory));
                mList.add(new CollectionObjectAdapter(14, mCategory));
                mList.add(new CollectionObjectAdapter(15, mCategory));
                mList.add(new CollectionObjectAdapter(16, mCategory));
                mList.add(new CollectionObjectAdapter(17, mCategory));
                break;

            case ZODIAC:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                break;


            case FLORAS:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                mList.add(new CollectionObjectAdapter(13, mCategory));
                mList.add(new CollectionObjectAdapter(14, mCategory));
                mList.add(new CollectionObjectAdapter(15, mCategory));
                mList.add(new CollectionObjectAdapter(16, mCategory));
                mList.add(new CollectionObjectAdapter(17, mCategory));
                break;


            case LOVE:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                break;

            // Like CHRISTMASS, this category has no store-page branch, so a tap on any of its ids
            // 0 to 14 reaches the listener.
            case ORIENTAL:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                mList.add(new CollectionObjectAdapter(13, mCategory));
                mList.add(new CollectionObjectAdapter(14, mCategory));
                break;

            case OWLS:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                mList.add(new CollectionObjectAdapter(13, mCategory));
                break;

            case SEAWORLD:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                mList.add(new CollectionObjectAdapter(12, mCategory));
                mList.add(new CollectionObjectAdapter(13, mCategory));
                mList.add(new CollectionObjectAdapter(14, mCategory));
                mList.add(new CollectionObjectAdapter(15, mCategory));
                mList.add(new CollectionObjectAdapter(16, mCategory));
                mList.add(new CollectionObjectAdapter(17, mCategory));
                break;

            // The section plus ids 0 to 11 give 13 entries, so getItemCount is 14 and row 3 (id 2)
            // is the store-page tile.
            case FOOD:
                mList.add(new CollectionObjectAdapter(1));
                mList.add(new CollectionObjectAdapter(0, mCategory));
                mList.add(new CollectionObjectAdapter(1, mCategory));
                mList.add(new CollectionObjectAdapter(2, mCategory));
                mList.add(new CollectionObjectAdapter(3, mCategory));
                mList.add(new CollectionObjectAdapter(4, mCategory));
                mList.add(new CollectionObjectAdapter(5, mCategory));
                mList.add(new CollectionObjectAdapter(6, mCategory));
                mList.add(new CollectionObjectAdapter(7, mCategory));
                mList.add(new CollectionObjectAdapter(8, mCategory));
                mList.add(new CollectionObjectAdapter(9, mCategory));
                mList.add(new CollectionObjectAdapter(10, mCategory));
                mList.add(new CollectionObjectAdapter(11, mCategory));
                break;

        }

    }

    /**
     * Swaps context, listener and category together and rebuilds the list before notifying, so the
     * count and types the RecyclerView asks for next already describe the new category. Without
     * notifyDataSetChanged the view would keep the old rows, old count and old tap handlers.
     */
    public void refill(Context context, OnImageClickListener listener, CollectionCategory category) {
        mContext = context;
        mListener = listener;
        mCategory = category;
        setupLists();
        notifyDataSetChanged();
    }
}
