/*
 * Inflates the menu layout into a vertical LinearLayout and connects each of its four buttons to
 * the matching listener method. Each button passes the item index that was last given to
 * bindToItem.
 */
package com.fenvobex.coloringbooks.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvobex.coloringbooks.R;

/** The menu of a feed item: report, share the photo, copy its link, cancel. */
public class FeedContextMenu extends LinearLayout {
    /**
     * Stays -1 until bindToItem runs; FeedContextMenuManager compares this value to decide whether
     * a toggle hides the menu.
     */
    private int feedItem = -1;
    private OnFeedContextMenuItemClickListener onItemClickListener;

    public FeedContextMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_context_menu, this, true);
        findViewById(R.id.btnReport).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnFeedMenuItemClickListener has to run
                // before any button is tapped.
                onItemClickListener.onReportClick(feedItem);
            }
        });
        findViewById(R.id.btnSharePhoto).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onSharePhotoClick(feedItem);
            }
        });
        findViewById(R.id.btnCopyShareUrl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onCopyShareUrlClick(feedItem);
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onCancelClick(feedItem);
            }
        });
    }

    public void bindToItem(int feedItem) {
        this.feedItem = feedItem;
    }

    public int getFeedItem() {
        return feedItem;
    }

    public void setOnFeedMenuItemClickListener(OnFeedContextMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each callback receives the index that was given to bindToItem, not a view.
     */
    public interface OnFeedContextMenuItemClickListener {
        void onReportClick(int feedItem);

        void onSharePhotoClick(int feedItem);

        void onCopyShareUrlClick(int feedItem);

        void onCancelClick(int feedItem);
    }
}
