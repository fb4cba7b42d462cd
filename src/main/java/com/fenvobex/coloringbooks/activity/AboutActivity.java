package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.host.Service;
import com.fenvobex.coloringbooks.model.Image;
import com.fenvobex.coloringbooks.model.ImageReponse;
import com.fenvobex.coloringbooks.view.RevealBackgroundView;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The community in numbers: its pictures, its users and their likes, counted from the server's
 * pictures. Its views are bound by AboutActivity_ViewBinding.
 */
public class AboutActivity extends BaseActivity {

    RevealBackgroundView vRevealBackground;
    TextView totalImage;
    TextView totalUser;
    TextView totalLike;

    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, AboutActivity.class);
        intent.putExtra(BaseImagesActivity.ARG_REVEAL_START_LOCATION, startingLocation);
        startingActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra(BaseImagesActivity.ARG_REVEAL_START_LOCATION);
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                    vRevealBackground.startFromLocation(startingLocation);
                    return true;
                }
            });
        } else {
            vRevealBackground.setToFinishedFrame();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.coloring.example/laravel-5.2/public/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(Service.class).getAllImage().enqueue(new Callback<ImageReponse>() {
            @Override
            public void onResponse(Call<ImageReponse> call, Response<ImageReponse> response) {
                if (response.isSuccessful()) {
                    Set<String> users = new HashSet<>();
                    int likes = 0;
                    for (Image image : response.body().getData()) {
                        users.add(image.getUserId());
                        likes += image.getLike();
                    }
                    totalImage.setText(String.valueOf(response.body().getData().size()));
                    totalUser.setText(String.valueOf(users.size()));
                    totalLike.setText(String.valueOf(likes));
                }
            }

            @Override
            public void onFailure(Call<ImageReponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
