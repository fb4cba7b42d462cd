/*
 * Builds the feed of one user's circle from two requests in a row. getUsers fetches the ids to
 * show, and a subclass can override it to use another relation, such as friends. Then all pictures
 * are fetched and only those by these ids are kept in data, in server order, for a list adapter.
 * Taps on a feed item open the comments, profile or tag screens from the tapped point, or send a
 * follow request. The context menu's items act on data by position. The user id comes from
 * Preferences.
 */
package com.fenvobex.coloringbooks.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.adapter.FeedAdapter;
import com.fenvobex.coloringbooks.adapter.FeedItemAnimator;
import com.fenvobex.coloringbooks.host.Service;
import com.fenvobex.coloringbooks.model.Image;
import com.fenvobex.coloringbooks.model.ImageReponse;
import com.fenvobex.coloringbooks.model.UserIdReponse;
import com.fenvobex.coloringbooks.util.Preferences;
import com.fenvobex.coloringbooks.view.FeedContextMenu;
import com.fenvobex.coloringbooks.view.FeedContextMenuManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feed of the users this user follows, with the "no follow" text while there are none.
 * Pull-to-refresh loads it again.
 */
public class ImageBookActivity2 extends BaseDrawerActivity implements FeedAdapter.OnFeedItemClickListener, FeedContextMenu.OnFeedContextMenuItemClickListener {

    @BindView(R.id.rvFeed)
    RecyclerView rvFeed;
    @BindView(R.id.content)
    CoordinatorLayout clContent;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.txt_nofollow)
    TextView txt_nofollow;

    /**
     * The filtered list handed to the adapter. Context menu positions index into it, so both must
     * stay the same list.
     */
    public List<Image> data;
    Service service;
    /**
     * Created in onCreate before the first load, because getUsers reads the user id from it.
     */
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        preferences = new Preferences(getApplicationContext());
        service = AdultColoringBookAplication.communityService();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeed();
            }
        });
        loadFeed();
    }

    protected int getLayoutId() {
        return R.layout.activity_imagebook2;
    }

    /** The ids of the users whose pictures this feed shows. */
    protected Call<UserIdReponse> getUsers() {
        return service.getUserFollow(preferences.getUserid());
    }

    void loadFeed() {
        swipeRefreshLayout.setRefreshing(true);
        getUsers().enqueue(new Callback<UserIdReponse>() {
            @Override
            public void onResponse(Call<UserIdReponse> call, Response<UserIdReponse> response) {
                // An error status counts as following nobody. The feed then empties and shows the
                // no-follow text rather than an error.
                final List<String> users = response.isSuccessful() ? response.body().getData() : new ArrayList<String>();
                // The pictures are requested only after the ids arrive, so the spinner stays on
                // across both requests.
                service.getAllImage().enqueue(new Callback<ImageReponse>() {
                    @Override
                    public void onResponse(Call<ImageReponse> call, Response<ImageReponse> response) {
                        swipeRefreshLayout.setRefreshing(false);
                        // An error status stops the spinner but leaves the previous feed and text
                        // unchanged.
                        if (response.isSuccessful()) {
                            data = new ArrayList<>();
                            for (Image image : response.body().getData()) {
                                // A list lookup per picture, so the cost grows with pictures times
                                // ids. Matching is by string equality of user ids.
                                if (users.contains(image.getUserId())) {
                                    data.add(image);
                                }
                            }
                            setupFeed();
                        }
                    }

                    @Override
                    public void onFailure(Call<ImageReponse> call, Throwable t) {
                        onFeedFailure(t);
                    }
                });
            }

            @Override
            public void onFailure(Call<UserIdReponse> call, Throwable t) {
                onFeedFailure(t);
            }
        });
    }

    /**
     * Shared by both stages, so a failure in either one shows the connection text over the old
     * feed.
     */
    private void onFeedFailure(Throwable t) {
        t.printStackTrace();
        swipeRefreshLayout.setRefreshing(false);
        txt_nofollow.setText(R.string.no_connection);
        txt_nofollow.setVisibility(View.VISIBLE);
    }

    private void setupFeed() {
        // A new adapter is built on each load, so a refresh replaces the whole feed.
        rvFeed.setLayoutManager(new LinearLayoutManager(this));
        FeedAdapter feedAdapter = new FeedAdapter(this, data);
        feedAdapter.setOnFeedItemClickListener(this);
        rvFeed.setAdapter(feedAdapter);
        // Every scroll is passed to the shared context-menu manager.
        rvFeed.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                FeedContextMenuManager.getInstance().onScrolled(recyclerView, dx, dy);
            }
        });
        rvFeed.setItemAnimator(new FeedItemAnimator());
        txt_nofollow.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the horizontal centre and the top edge of the view on screen. For example, a view at
     * (100, 400) that is 60 wide gives (130, 400).
     */
    private int[] startingLocation(View v) {
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        startingLocation[0] += v.getWidth() / 2;
        return startingLocation;
    }

    @Override
    public void onCommentsClick(View v, Image data) {
        Intent intent = new Intent(this, CommentsActivity.class);
        // Only the y value is passed; the comments screen uses it as its list's grow pivot.
        intent.putExtra("arg_drawing_start_location", startingLocation(v)[1]);
        intent.putExtra("image_id", data.getId());
        startActivity(intent);
    }

    @Override
    public void onMoreClick(View v, int position) {
        FeedContextMenuManager.getInstance().toggleContextMenuFromView(v, position, this);
    }

    @Override
    public void onProfileClick(View v, Image data) {
        // The profile opens with the poster's id and name taken from the picture.
        UserProfileActivity.startUserProfileFromLocation(startingLocation(v), this, data.getUserId(), data.getUsername());
    }

    @Override
    public void onTagClick(View v, Image data) {
        // A picture without a tag ignores the tap.
        if (data.getTag() != null) {
            ImageByTagActivity.startUserProfileFromLocation(startingLocation(v), this, data.getTag());
        }
    }

    @Override
    public void onFollowClick(View v, final Image data, final boolean follow) {
        // Follow and unfollow send the same request; the flag only chooses the snackbar text.
        service.followUser(preferences.getUserid(), data.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error status shows no snackbar, and a network failure only logs.
                if (!response.isSuccessful()) {
                    return;
                }
                Snackbar.make(clContent, getString(follow ? R.string.you_follow : R.string.you_unfollow, data.getUsername()), Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onReportClick(int feedItem) {
        // The menu is hidden first. Then a share page is opened with the picture's link appended
        // as its parameter.
        FeedContextMenuManager.getInstance().hideContextMenu();
        String share = "https://www.facebook.com/share.php?u=http://share.coloring.example/getImage?link=";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(share + data.get(feedItem).getLink_image())));
    }

    @Override
    public void onSharePhotoClick(int feedItem) {
        // Sharing does the same as copying the link: it opens the picture's link.
        onCopyShareUrlClick(feedItem);
    }

    @Override
    public void onCopyShareUrlClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
        // The raw picture link is opened by whichever app handles viewing that link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(feedItem).getLink_image())));
    }

    @Override
    public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }
}
