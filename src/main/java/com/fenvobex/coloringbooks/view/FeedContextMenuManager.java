/*
 * A lazily created singleton holds at most one FeedContextMenu. It adds the menu to the activity's
 * content frame with margins that place it below the opening view, and it removes the menu again
 * on hide or toggle. Feed scroll deltas are applied as translation, so the open menu moves with
 * the list.
 */
package com.fenvobex.coloringbooks.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one feed context menu at a time, under the view that opened it, in the screen's content.
 * The same view's item toggles it; scrolling the feed moves it with the item.
 */
public class FeedContextMenuManager {
    private static FeedContextMenuManager instance;

    private FeedContextMenu contextMenuView;

    /**
     * Creates the instance on the first call, without any locking.
     */
    public static FeedContextMenuManager getInstance() {
        if (instance == null) {
            instance = new FeedContextMenuManager();
        }
        return instance;
    }

    public void toggleContextMenuFromView(View openingView, int feedItem, FeedContextMenu.OnFeedContextMenuItemClickListener listener) {
        // The call toggles off only when the open menu has the same item and the same context; any
        // other call replaces the open menu with a new one.
        if (contextMenuView != null && contextMenuView.getFeedItem() == feedItem
                && contextMenuView.getContext() == openingView.getContext()) {
            hideContextMenu();
        } else {
            hideContextMenu();
            showContextMenuFromView(openingView, feedItem, listener);
        }
    }

    private void showContextMenuFromView(View openingView, int feedItem, FeedContextMenu.OnFeedContextMenuItemClickListener listener) {
        contextMenuView = new FeedContextMenu(openingView.getContext());
        contextMenuView.bindToItem(feedItem);
        contextMenuView.setOnFeedMenuItemClickListener(listener);
        ViewGroup content = openingView.getRootView().findViewById(android.R.id.content);
        int[] openingLocation = new int[2];
        int[] contentLocation = new int[2];
        openingView.getLocationOnScreen(openingLocation);
        content.getLocationOnScreen(contentLocation);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the opening view, less a third of the content width, clamped at 0. For example,
        // a 100-px view at x 600 in a 1080-px content at x 0 gives 600 + 50 − 360 = 290.
        params.leftMargin = Math.max(0, openingLocation[0] - contentLocation[0] + openingView.getWidth() / 2 - content.getWidth() / 3);
        // Places the menu top directly under the opening view's bottom edge, in content
        // coordinates.
        params.topMargin = openingLocation[1] - contentLocation[1] + openingView.getHeight();
        content.addView(contextMenuView, params);
    }

    public void hideContextMenu() {
        if (contextMenuView != null) {
            ((ViewGroup) contextMenuView.getParent()).removeView(contextMenuView);
            contextMenuView = null;
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (contextMenuView != null) {
            // Scrolling by dy shifts the menu the opposite way; for example, dy 30 moves
            // translationY from 0 to −30.
            contextMenuView.setTranslationY(contextMenuView.getTranslationY() - dy);
        }
    }
}
