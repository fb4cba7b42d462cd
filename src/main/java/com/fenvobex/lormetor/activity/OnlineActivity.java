/*
 * Lists the downloadable images of one category in a two-column staggered grid. onCreate reads the
 * category "position" and a "tag" from the intent extras, then initOnlineData requests that
 * category's images. Each successful response gets an extra entry and goes to a new OnlineAdapter
 * along with the tag. Pull-to-refresh runs the same request again, onResume redraws the current
 * items, and back press shows an ad before leaving.
 */
package com.fenvobex.lormetor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.fenvobex.lormetor.adapter.OnlineAdapter;
import com.fenvobex.lormetor.host.Service;
import com.fenvobex.lormetor.model.ImageDownload;
import com.fenvobex.lormetor.model.ImageDownloadRespone;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OnlineActivity extends AppCompatActivity {
    OnlineAdapter userPhotosAdapter;
    /**
     * Category id passed to getImageFromCategory, read from the "position" extra.
     */
    int position;
    /**
     * Passed unchanged to every adapter this activity builds.
     */
    String tag;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    List<ImageDownload> data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_offline_activity);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initOnlineData();
            }
        });
        // Read before the first initOnlineData call, which uses position for its request.
        position = getIntent().getExtras().getInt("position");
        tag = getIntent().getExtras().getString("tag");
        recyclerView = findViewById(R.id.recyclerview);
        initOnlineData();
    }

    /**
     * Builds a new Retrofit instance and service on every call, so each refresh is a full reload.
     */
    private void initOnlineData() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://colorbook.example/colorpixel/public/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Service service = retrofit.create(Service.class);
        recyclerView = findViewById(R.id.recyclerview);
        service.getImageFromCategory(position).enqueue(new Callback<ImageDownloadRespone>() {
            @Override
            public void onResponse(Call<ImageDownloadRespone> call, Response<ImageDownloadRespone> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    data = response.body().getData();
                    // Extra placeholder entry inserted into the list
                    data.add(Math.min(2, data.size()), new ImageDownload(1234432132, "1ddda1logo.png", "xx", "free"));
                    // A new adapter per response means a refresh replaces the list rather than
                    // merging into it.
                    userPhotosAdapter = new OnlineAdapter(OnlineActivity.this, data, tag);
                    recyclerView.setAdapter(userPhotosAdapter);
                    // Two columns, scrolling vertically.
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                }
            }

            @Override
            public void onFailure(Call<ImageDownloadRespone> call, Throwable t) {
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null until the first successful load, so there is nothing to redraw
        // before then.
        if (userPhotosAdapter != null)
            userPhotosAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The ad is shown before super.onBackPressed closes the activity.
        AdultColoringBookAplication.showAds();
        super.onBackPressed();

    }
}
