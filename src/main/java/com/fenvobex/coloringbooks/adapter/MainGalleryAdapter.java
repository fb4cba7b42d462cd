/*
 * Lists the user's saved colourings, newest first, followed by one footer row. setupList reads the
 * date-keyed map from ImageHandlerGallery.getGalleryMap and sorts its values by descending date;
 * both refill methods rerun it and notify the RecyclerView so the grid picks up new or deleted
 * saves. Each item row stacks two image layers: the bundled drawable named by
 * ImageHandler.getResIdNameFromObject, and over it the PNG saved under files/images with the name
 * built by ImageHandlerGallery.getFileNameFromObject. Taps pass the bound CollectionObject to the
 * listener.
 */
package com.fenvobex.coloringbooks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.data.ImageHandler;
import com.fenvobex.coloringbooks.data.ImageHandlerGallery;
import com.fenvobex.coloringbooks.view.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MainGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item rows use 0 and the one trailing footer row uses 1.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context mContext;
    /**
     * Filled by setupList from the saved-gallery map and kept sorted newest first; positions below
     * its size index into it.
     */
    private ArrayList<CollectionObject> mList;
    private MainGalleryAdapter.OnImageClickListener mListener;


    public MainGalleryAdapter(Context context, MainGalleryAdapter.OnImageClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        setupList();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position: with three saved images the count is 4 and
        // position 3 is the footer.
        if (position == getItemCount() - 1)
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // An empty gallery still yields one row, the footer; only a null list gives zero.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_main_gallery_item, parent, false);
            result = new MainGalleryAdapter.ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_main_gallery_footer, parent, false);
            result = new MainGalleryAdapter.FooterViewHolder(view);
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            final int finalPositon = position;

            if (holder instanceof MainGalleryAdapter.ItemViewHolder) {
                MainGalleryAdapter.ItemViewHolder viewHolder = (MainGalleryAdapter.ItemViewHolder) holder;

                // Clearing the recycled view first keeps an earlier row's picture from showing
                // while this one loads.
                viewHolder.mImageView.setImageResource(0);
                // getIdentifier looks up a drawable by the name ImageHandler returns and gives 0
                // when no drawable has that name.
                int resId = mContext.getResources().getIdentifier(ImageHandler.getResIdNameFromObject(mList.get(finalPositon)), "drawable", mContext.getPackageName());

                Glide.with(mContext).load(resId).centerCrop().into(viewHolder.mImageView);

                viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Passes the entry at the position this row was bound with.
                            mListener.onImageClick(mList.get(finalPositon));
                        }
                    }
                });

                // This second layer shows the saved PNG drawn over the base drawable. Its pending
                // load is cancelled and it is cleared first, so a row without a file shows nothing
                // here.
                Glide.clear(viewHolder.mImageViewBitmap);
                viewHolder.mImageViewBitmap.setImageResource(0);
                String fileName = ImageHandlerGallery.getFileNameFromObject(mList.get(finalPositon));

                // The same folder ImageHandlerGallery writes into; it is created here if missing
                // so the path below resolves.
                File imagesFolder = new File(mContext.getFilesDir(), "images");
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdirs();
                }

                // The name encodes category, id and date, so it matches the file
                // saveImageCollection wrote for this same object.
                File file = new File(imagesFolder, fileName);
                if (file != null && file.exists()) {
                    // The signature adds the file name and the entry's date to Glide's cache key,
                    // tying any cached bitmap to this saved entry.
                    Glide.with(mContext).load(file).signature(new StringSignature(fileName + String.valueOf(mList.get(finalPositon).getDate()))).centerCrop().into(viewHolder.mImageViewBitmap);
                }
            }
        }
    }

    /**
     * The empty list made first is replaced at once by the map's values; a HashMap gives no
     * defined order, so orderList must follow.
     */
    private void setupList() {
        mList = new ArrayList<CollectionObject>();

        // Keyed by save date; getGalleryMap returns an empty map when nothing is stored, so mList
        // is not null after this.
        HashMap<Long, CollectionObject> resultMap = ImageHandlerGallery.getGalleryMap(mContext);
        mList = new ArrayList<>(resultMap.values());

        orderList();
    }

    /**
     * Swaps context and listener, reloads from storage and redraws every row; call after a save or
     * delete so the grid matches what is stored.
     */
    public void refill(Context context, MainGalleryAdapter.OnImageClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        setupList();
        notifyDataSetChanged();
    }

    /**
     * Same reload as above but keeps the current listener.
     */
    public void refill(Context context) {
        this.mContext = context;
        setupList();
        notifyDataSetChanged();
    }

    private void orderList() {
        if (mList != null) {
            Collections.sort(mList, new MainGalleryAdapter.DateComparator());
        }
    }

    /**
     * Holds views from adapter_main_gallery_item; mImageViewBitmap is the layer for the saved PNG
     * drawn over mImageView's base drawable.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRootView;
        public TextView mTextView;
        public ImageView mImageView;
        public SquareImageView mSelectorView;
        public ImageView mImageViewBitmap;

        public ItemViewHolder(View v) {
            super(v);
            mRootView = v.findViewById(R.id.root_view);
            mTextView = v.findViewById(R.id.text_view);
            mImageView = v.findViewById(R.id.image_view);
            mSelectorView = v.findViewById(R.id.view_selector);
            mImageViewBitmap = v.findViewById(R.id.image_view_bitmap);
        }

    }

    /**
     * The footer row, which is never bound.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(CollectionObject collectionObject);
    }

    /**
     * Orders by date, newest first: for dates 200 and 100, compare returns -1, so the 200 entry
     * comes first; equal dates return 0.
     */
    class DateComparator implements Comparator<CollectionObject> {
        @Override
        public int compare(CollectionObject lhs, CollectionObject rhs) {
            if (lhs.getDate() == rhs.getDate()) {
                return 0;
            }

            return lhs.getDate() > rhs.getDate() ? -1 : 1;
        }
    }
}
