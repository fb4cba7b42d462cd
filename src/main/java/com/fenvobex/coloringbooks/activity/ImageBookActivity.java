/*
 * Shows a scrollable feed of community coloring images fetched from a remote service, with
 * pull-to-refresh, per-item actions and a one-time promotion popup. onCreate starts the first
 * request and wires the refresh gesture; each successful response replaces the shared data list
 * and calls setupFeed to rebuild the list adapter. The adapter and context menu call back into the
 * click handlers, which read data by index or get the tapped Image. onCreate's response callback
 * may open showApp when an app entry with id 3 is present and the download flag is unset.
 */
package com.fenvobex.coloringbooks.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.adapter.FeedAdapter;
import com.fenvobex.coloringbooks.adapter.FeedItemAnimator;
import com.fenvobex.coloringbooks.host.Service;
import com.fenvobex.coloringbooks.model.Data;
import com.fenvobex.coloringbooks.model.Image;
import com.fenvobex.coloringbooks.model.ImageReponse;
import com.fenvobex.coloringbooks.util.Preferences;
import com.fenvobex.coloringbooks.utils.Utils;
import com.fenvobex.coloringbooks.view.FeedContextMenu;
import com.fenvobex.coloringbooks.view.FeedContextMenuManager;

import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageBookActivity extends BaseDrawerActivity implements FeedAdapter.OnFeedItemClickListener, FeedContextMenu.OnFeedContextMenuItemClickListener {

    /**
     * Intent action checked in onNewIntent to scroll to the top and show the adapter's loading
     * row.
     */
    public static final String ACTION_SHOW_LOADING_ITEM = "action_show_loading_item";
    private static final int ANIM_DURATION_TOOLBAR = 300;
    private static final int ANIM_DURATION_FAB = 400;


    @BindView(R.id.rvFeed)
    RecyclerView rvFeed;

    @BindView(R.id.content)
    CoordinatorLayout clContent;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.txt_notification)
    TextView txt_notification;

    private FeedAdapter feedAdapter;
    /**
     * True only when the activity was created fresh; onCreateOptionsMenu uses it to run the intro
     * animation once.
     */
    private boolean pendingIntroAnimation;

    /**
     * Latest image list from the service; null until the first successful response, and replaced
     * on each refresh.
     */
    public List<Image> data;
    Service service;
    Preferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagebook);
        preferences = new Preferences(getApplicationContext());
        // The spinner is shown before the request so the first load looks like a refresh; both
        // response paths turn it off again.
        swipeRefreshLayout.setRefreshing(true);
        AdultColoringBookAplication.getUserFollow(preferences.getUserid());
        service = AdultColoringBookAplication.communityService();

        Call<ImageReponse> call = service.getAllImage();
        call.enqueue(new Callback<ImageReponse>() {
            @Override
            public void onResponse(Call<ImageReponse> call, Response<ImageReponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                // On an unsuccessful response the list is left unset and only the notification
                // text is shown.
                if (response.isSuccessful()) {
                    data = response.body().getData();
                    setupFeed();
                }
                txt_notification.setVisibility(response.isSuccessful() ? View.GONE : View.VISIBLE);
                // count becomes 1 when any listed app has id 3, and newapp keeps the last such
                // entry. An exception while scanning leaves count at 0, so no popup is shown.
                int count = 0;
                try {
                    for (int i = 0; i < AdultColoringBookAplication.listApp.size(); i++) {
                        if (AdultColoringBookAplication.listApp.get(i).getId() == 3) {
                            count = 1;
                            newapp = AdultColoringBookAplication.listApp.get(i);
                        }
                    }
                } catch (Exception e) {

                }

                // This check runs whether or not the image request succeeded; showApp is reached
                // only when the flag is unset and an id 3 entry was found.
                if (!SandboxSPF.getInstance().isDownloadApp2() && count == 1) {
                    try {
                        showApp();
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onFailure(Call<ImageReponse> call, Throwable t) {
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                txt_notification.setVisibility(View.VISIBLE);
            }
        });

        // A restored activity keeps its toolbar in place, so the intro animation is queued only on
        // a fresh start.
        if (savedInstanceState == null) {
            pendingIntroAnimation = true;
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                                                    @Override
                                                    public void onRefresh() {
                                                        refreshItems();
                                                    }
                                                }
        );

        final ImageView sub = getToolbar().findViewById(R.id.subscriptioin);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(ImageBookActivity.this, ShopActivity1.class);
                ImageBookActivity.this.startActivity(myIntent);
            }
        });
    }

    /**
     * Same request as onCreate but driven by the swipe gesture. A successful response hides the
     * notification and rebuilds the feed. An unsuccessful HTTP response only stops the spinner,
     * which keeps the old list and the notification state. A network failure shows the
     * notification.
     */
    void refreshItems() {

        Call<ImageReponse> call = service.getAllImage();
        call.enqueue(new Callback<ImageReponse>() {
            @Override
            public void onResponse(Call<ImageReponse> call, Response<ImageReponse> response) {
                if (response.isSuccessful()) {
                    data = response.body().getData();
                    onItemsLoadComplete();
                    setupFeed();
                    txt_notification.setVisibility(View.GONE);
                } else {
                    onItemsLoadComplete();
                }

            }

            @Override
            public void onFailure(Call<ImageReponse> call, Throwable t) {
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                txt_notification.setVisibility(View.VISIBLE);
            }
        });


    }

    void onItemsLoadComplete() {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called after each successful load; it creates a new layout manager and adapter every time,
     * so scroll position and adapter state start over with the new list.
     */
    private void setupFeed() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvFeed.setLayoutManager(linearLayoutManager);

        feedAdapter = new FeedAdapter(this,data);
        feedAdapter.setOnFeedItemClickListener(this);
        rvFeed.setAdapter(feedAdapter);

        rvFeed.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                FeedContextMenuManager.getInstance().onScrolled(recyclerView, dx, dy);
            }
        });

        rvFeed.setItemAnimator(new FeedItemAnimator());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_SHOW_LOADING_ITEM.equals(intent.getAction())) {
            showFeedLoadingItemDelayed();
        }
    }

    /**
     * Waits 500 ms before scrolling to the first row and showing the loading row. The null check
     * covers the case where no feed has loaded yet.
     */
    private void showFeedLoadingItemDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rvFeed.smoothScrollToPosition(0);
                if (feedAdapter != null) feedAdapter.showLoadingView();
            }
        }, 500);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The flag is cleared first, so a later menu rebuild does not replay the animation.
        if (pendingIntroAnimation) {
            pendingIntroAnimation = false;
            startIntroAnimation();
        }
        return true;
    }

    /**
     * Moves the toolbar and logo up by one 56 dp action-bar height, then slides them back to 0
     * over 300 ms each. The toolbar starts after 300 ms and the logo after 400 ms.
     */
    private void startIntroAnimation() {
        int actionbarSize = Utils.dpToPx(56);
        getToolbar().setTranslationY(-actionbarSize);
        getIvLogo().setTranslationY(-actionbarSize);

        getToolbar().animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(300);
        getIvLogo().animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(400)
                .start();

    }

    @Override
    public void onMoreClick(View v, int itemPosition) {
        FeedContextMenuManager.getInstance().toggleContextMenuFromView(v, itemPosition, this);
    }

    @Override
    public void onCommentsClick(View v, Image data) {

        Intent intent = new Intent(this, CommentsActivity.class);
        // Only the vertical screen position of the tapped view is passed on as the start location
        // for the comments screen.
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        intent.putExtra("arg_drawing_start_location", startingLocation[1]);
        intent.putExtra("image_id", data.getId());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onProfileClick(View v, Image data) {
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        // The x coordinate is moved to the horizontal centre of the tapped view, so the profile
        // screen opens from that point.
        startingLocation[0] += v.getWidth() / 2;
        UserProfileActivity.startUserProfileFromLocation(startingLocation, this, data.getUserId(), data.getUsers().getUserName());
        overridePendingTransition(0, 0);
        Random random = new Random();
        // nextInt(50) + 1 gives 1 to 50; only 10, 20, 30, 40 and 50 pass the check, so an ad
        // appears on about 5 of 50 taps.
        int position_online = random.nextInt(50) + 1;
        if (position_online % 10 == 0) {
            AdultColoringBookAplication.showAds();
        }
    }

    @Override
    public void onTagClick(View v, Image data) {
        // Taps on an image without a tag do nothing.
        if (data.getTag() != null) {

            int[] startingLocation = new int[2];
            v.getLocationOnScreen(startingLocation);
            startingLocation[0] += v.getWidth() / 2;
            ImageByTagActivity.startUserProfileFromLocation(startingLocation, this, data.getTag());
            overridePendingTransition(0, 0);
            Random random = new Random();
            // Values 7, 14, 21, 28, 35, 42 and 49 pass, so about 7 of 50 tag taps show an ad.
            int position_online = random.nextInt(50) + 1;
            if (position_online % 7 == 0) {
                AdultColoringBookAplication.showAds();
            }
        }
    }

    @Override
    public void onFollowClick(View v, final Image data, final boolean follow) {
        String userIdFollow = preferences.getUserid();
        // The same followUser request is sent for both states; follow only chooses the snackbar
        // text. A failed or unsuccessful call shows nothing to the user.
        Call<ResponseBody> call = service.followUser(userIdFollow, data.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (follow) {
                    Snackbar.make(clContent, "You just follow " + data.getUsername(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(clContent, "You just unfollow " + data.getUsername(), Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onReportClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        String share = "https://www.facebook.com/share.php?u=http://share.coloring.example/getImage?link=";
        String link = share + data.get(feedItem).getLink_image();
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(myIntent);
    }

    @Override
    public void onSharePhotoClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();

        // An ad is shown before the image link opens on every share action.
        AdultColoringBookAplication.showAds();
        String link = data.get(feedItem).getLink_image();
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(myIntent);
    }

    @Override
    public void onCopyShareUrlClick(int feedItem) {
        String link = data.get(feedItem).getLink_image();
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(myIntent);
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    @Override
    public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    public void showLikedSnackbar() {
        Snackbar.make(clContent, "Liked!", Snackbar.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user's follow list each time the activity returns to the foreground, as well
        // as once in onCreate.
        AdultColoringBookAplication.getUserFollow(preferences.getUserid());
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before the default back handling finishes the activity.
        AdultColoringBookAplication.showAds();
        super.onBackPressed();
    }

    /**
     * App entry chosen in onCreate's response callback; showApp reads its package name when the
     * install area is clicked.
     */
    Data newapp;

    // Full-screen popup promoting another app from the store
    public void showApp() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_light_watch_pad2, null);
        // Full-screen popup with a background drawable set and clipping off, so it covers the
        // whole window, including the system bar areas.
        final PopupWindow ad = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ad.setBackgroundDrawable(new BitmapDrawable());
        ad.setClippingEnabled(false);
        ad.setAnimationStyle(R.style.anim_popupWindow);

        ImageView i_light = layout.findViewById(R.id.id_img_light);

        RelativeLayout re_watch_user_layout = layout.findViewById(R.id.id_watch_light_layout);

        ImageView i_light_dismiss = layout.findViewById(R.id.id_watch_pop_dismiss);
        TextView t_watch_user = layout.findViewById(R.id.id_watch_bt);
        ProgressBar pb_loading = layout.findViewById(R.id.id_watch_loading_pb);

        RelativeLayout re_cancel = layout.findViewById(R.id.id_cancel);

        // Opens the store details page for newapp's package and sets the download flag, so later
        // checks in onCreate no longer call showApp.
        re_watch_user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + newapp.getPackage1()));
                startActivity(myIntent);
                ad.dismiss();
                SandboxSPF.getInstance().setDownloadApp2(true);
            }
        });
        // Both the dismiss icon and the cancel area close the popup without setting the flag, so
        // it can appear again on a later launch.
        i_light_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        re_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        // Anchored to the decor view and centred, so the popup appears over the whole activity.
        ad.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
