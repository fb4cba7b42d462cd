/*
 * Shows a staggered grid of images fetched from a remote API, behind a reveal background that
 * starts at a screen location passed in by the caller. startUserProfileFromLocation puts that
 * location into the intent, and setupRevealBackground reads it back. onCreate starts the reveal,
 * builds the Retrofit service and requests the image list. Each successful load, first or from
 * swipe-refresh, replaces data and builds a new grid. onStateChange keeps the grid invisible until
 * the reveal reports it has finished, and onCreateOptionsMenu runs the toolbar and logo slide-in
 * once after a fresh start.
 */
package com.fenvobex.lormetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;

import com.fenvobex.lormetor.adapter.UserProfileAdapter;
import com.fenvobex.lormetor.host.Service;
import com.fenvobex.lormetor.model.Image;
import com.fenvobex.lormetor.model.ImageReponse;
import com.fenvobex.lormetor.tools.Utils;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.activity.BaseActivity;
import com.fenvobex.coloringbooks.view.RevealBackgroundView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewImageActivity extends BaseActivity implements RevealBackgroundView.OnStateChangeListener {


    /**
     * Duration in milliseconds shared by the toolbar and logo slide-ins in startIntroAnimation.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;


    private UserProfileAdapter userPhotosAdapter;
    /**
     * Holds the latest list from a successful response; each load replaces it and hands it to a
     * new adapter.
     */
    public List<Image> data;
    /**
     * Set only when there is no saved state and cleared the first time onCreateOptionsMenu runs,
     * so the intro does not replay after the activity is recreated.
     */
    private boolean pendingIntroAnimation;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvUserProfile)
    RecyclerView rvUserProfile;
    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    /**
     * Kept in a field so the swipe-refresh listener reuses the service built in onCreate.
     */
    Service service;


    /**
     * The int array is the screen location where the reveal begins; setupRevealBackground reads it
     * under the same "reveal_start_location" key, so the two keys must stay identical.
     */
    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, NewImageActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        startingActivity.startActivity(intent);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_image_activity);
        setupRevealBackground(savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            pendingIntroAnimation = true;
        }
        // Spinner shown while the first request is pending; both callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://colorbook.example/colorpixel/public/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(Service.class);
        service.getAllImage().enqueue(new Callback<ImageReponse>() {
            @Override
            public void onResponse(Call<ImageReponse> call, Response<ImageReponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                // A non-2xx response only stops the spinner and leaves any grid already shown
                // unchanged.
                if (response.isSuccessful()) {
                    data = response.body().getData();
                    // Builds a new adapter and layout manager each time instead of updating the
                    // old adapter.
                    setupUserProfileGrid();

                }
            }

            @Override
            public void onFailure(Call<ImageReponse> call, Throwable t) {

                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Pull-to-refresh repeats the same request with the same handling, so a refresh replaces
        // the whole grid rather than adding to it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                service.getAllImage().enqueue(new Callback<ImageReponse>() {
                    @Override
                    public void onResponse(Call<ImageReponse> call, Response<ImageReponse> response) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful()) {
                            data = response.body().getData();
                            setupUserProfileGrid();

                        }
                    }

                    @Override
                    public void onFailure(Call<ImageReponse> call, Throwable t) {

                        t.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });

    }

    private void startIntroAnimation() {
        // 56 dp converted to pixels; both views start shifted up by that height and slide back to
        // their resting position of 0.
        int actionbarSize = Utils.dpToPx(56);

        getToolbar().setTranslationY(-actionbarSize);
        getIvLogo().setTranslationY(-actionbarSize);


        // Delays are staggered so the toolbar starts at 300 ms and the logo at 400 ms.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The flag makes this run only on the first menu creation after a fresh start.
        if (pendingIntroAnimation) {
            pendingIntroAnimation = false;
            startIntroAnimation();
        }
        return true;
    }


    private void setupRevealBackground(Bundle savedInstanceState) {
        // Registers this activity so onStateChange can show or hide the grid as the reveal
        // advances.
        vRevealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra("reveal_start_location");
            // Waits for the first pre-draw, when the view has been measured, and removes the
            // listener inside so the reveal starts only once.
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(startingLocation);
                            // Returning true lets that first frame draw.
                            return true;
                        }
                    });
        } else {
            // After recreation the reveal jumps straight to its finished frame instead of
            // replaying.
            vRevealBackground.setToFinishedFrame();
            // The adapter is only created once the image list has been loaded
            if (userPhotosAdapter != null) {
                userPhotosAdapter.setLockedAnimations(true);
            }
        }
    }


    private void setupUserProfileGrid() {
        userPhotosAdapter = new UserProfileAdapter(this, data);
        rvUserProfile.setAdapter(userPhotosAdapter);
        // Three columns, scrolling vertically.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvUserProfile.setLayoutManager(layoutManager);
        // Calls setLockedAnimations(true) on any scroll-state change, from the first drag onward.
        rvUserProfile.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                userPhotosAdapter.setLockedAnimations(true);
            }
        });

    }


    @Override
    public void onStateChange(int state) {
        // Every state other than STATE_FINISHED hides the grid, so items appear only once the
        // reveal completes.
        if (state == RevealBackgroundView.STATE_FINISHED) {
            rvUserProfile.setVisibility(View.VISIBLE);
        } else {
            rvUserProfile.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

}
