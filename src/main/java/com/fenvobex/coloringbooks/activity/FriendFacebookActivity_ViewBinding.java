/*
 * Binds FriendFacebookActivity's views in Butter Knife's generated-binding style: the superclass
 * binds its own views first, then four required views are looked up in source and stored on the
 * target. findRequiredViewAsType fails if a view is missing or has the wrong type. unbind nulls
 * the same four fields.
 */
package com.fenvobex.coloringbooks.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenvobex.coloringbooks.R;

public class FriendFacebookActivity_ViewBinding<T extends FriendFacebookActivity> extends BaseDrawerActivity_ViewBinding<T> {
  @UiThread
  public FriendFacebookActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.rvFeed = Utils.findRequiredViewAsType(source, R.id.rvFeed, "field 'rvFeed'", RecyclerView.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'clContent'", CoordinatorLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txt_nofollow = Utils.findRequiredViewAsType(source, R.id.txt_nofriends, "field 'txt_nofollow'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the four fields can still be cleared after super.unbind(), which may
    // reset the stored target.
    T target = this.target;
    super.unbind();

    target.rvFeed = null;
    target.clContent = null;
    target.swipeRefreshLayout = null;
    target.txt_nofollow = null;
  }
}
