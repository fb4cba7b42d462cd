/*
 * A base for community grids that differ only in which pictures they keep. onCreate binds the
 * views, registers itself to watch the reveal and starts the background growing. It then loads all
 * pictures, and each successful answer goes through the subclass's showImages. showPictures turns
 * the kept pictures into parallel link and caption lists for showGrid. The grid stays invisible
 * until the reveal reports it has finished. The static start and reveal helpers are also used by
 * other screens that open from a point.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.host.Service;
import com.fenvobex.coloringbooks.model.Image;
import com.fenvobex.coloringbooks.model.ImageReponse;
import com.fenvobex.coloringbooks.view.RevealBackgroundView;
import com.fenvobex.lormetor.adapter.UserProfileAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A community screen opened from a point: its background grows from there, then what the screen
 * picks from the server's pictures shows in a grid of three. Pull-to-refresh loads them again.
 */
public abstract class BaseImagesActivity extends BaseActivity implements RevealBackgroundView.OnStateChangeListener {
    /**
     * Extra key for an int[] of screen x and y that the reveal grows from.
     */
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";

    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.txt_notification)
    TextView txt_notification;

    /**
     * Created once in onCreate before the first load, and reused by every refresh.
     */
    Service service;
    /**
     * The last successful answer, replaced whole each time. A failed load leaves the previous
     * value.
     */
    public List<Image> data;

    static void start(Activity startingActivity, Intent intent, int[] startingLocation) {
        intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        startingActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound inside setContentView, so none of the fields below can be used before
        // this call. A subclass can change the layout by overriding getLayoutId.
        setContentView(getLayoutId());
        showBackArrow();
        // The listener is set before the reveal starts, so its first state change already reaches
        // onStateChange.
        vRevealBackground.setOnStateChangeListener(this);
        reveal(vRevealBackground, getIntent(), savedInstanceState);
        service = AdultColoringBookAplication.communityService();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImages();
            }
        });
        loadImages();
    }

    protected int getLayoutId() {
        return R.layout.activity_images;
    }

    void loadImages() {
        // The spinner shows for the first load as well, not only after a pull.
        swipeRefreshLayout.setRefreshing(true);
        service.getAllImage().enqueue(new Callback<ImageReponse>() {
            @Override
            public void onResponse(Call<ImageReponse> call, Response<ImageReponse> response) {
                // The spinner stops before the status check, so any answer ends it.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    data = response.body().getData();
                    showImages(data);
                } else {
                    // An error status shows the same text as a network failure, and the grid keeps
                    // whatever it showed before.
                    showNotification(R.string.no_connection);
                }
            }

            @Override
            public void onFailure(Call<ImageReponse> call, Throwable t) {
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                showNotification(R.string.no_connection);
            }
        });
    }

    /** Shows what the screen picks from all the server's pictures. */
    protected abstract void showImages(List<Image> all);

    /** Shows the pictures, each captioned with its user's name and likes. */
    protected void showPictures(List<Image> images) {
        List<String> photos = new ArrayList<>();
        List<String> captions = new ArrayList<>();
        // Index i of both lists describes the same picture, and showGrid relies on that pairing.
        for (Image image : images) {
            photos.add(image.getLink_image());
            captions.add(getString(R.string.picture_caption, image.getUsername(), image.getLike()));
        }
        showGrid(photos, captions);
    }

    protected void showGrid(List<String> photos, List<String> captions) {
        // A new layout manager and adapter are made on each call, so a refresh replaces the whole
        // grid.
        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
        UserProfileAdapter adapter = new UserProfileAdapter(this, photos, captions);
        adapter.setLockedAnimations(true);
        rvImages.setAdapter(adapter);
        // An empty selection still sets an empty adapter, and the text explains why nothing
        // appears.
        if (photos.isEmpty()) {
            showNotification(R.string.nothing_here);
        } else {
            txt_notification.setVisibility(View.GONE);
        }
    }

    private void showNotification(int text) {
        txt_notification.setText(text);
        txt_notification.setVisibility(View.VISIBLE);
    }

    /**
     * On a fresh start the background grows from the intent's start location at its first draw;
     * a recreated screen shows it whole at once.
     */
    static void reveal(final RevealBackgroundView vRevealBackground, Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            final int[] startingLocation = intent.getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself, so the animation starts only once, at the first
                    // draw, when the view has its size.
                    vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                    vRevealBackground.startFromLocation(startingLocation);
                    // Returning true lets this first frame draw.
                    return true;
                }
            });
        } else {
            // A recreated screen, for example after rotation, skips the animation.
            vRevealBackground.setToFinishedFrame();
        }
    }

    @Override
    public void onStateChange(int state) {
        // INVISIBLE rather than GONE keeps the grid's layout while the background is still
        // growing.
        rvImages.setVisibility(state == RevealBackgroundView.STATE_FINISHED ? View.VISIBLE : View.INVISIBLE);
    }
}
