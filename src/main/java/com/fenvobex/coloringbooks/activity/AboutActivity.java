/*
 * Counts what is on the community server and shows it in three numbers: the pictures, the distinct
 * users who posted them and the sum of their likes. One request for all pictures is sent when the
 * screen is created, and the three texts are filled when it succeeds. A failed request only logs,
 * so the texts keep their layout values. The background grows from the point the screen was opened
 * from, using the same reveal as the picture grids.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.Image;
import com.fenvobex.coloringbooks.model.ImageReponse;
import com.fenvobex.coloringbooks.view.RevealBackgroundView;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        // The starting point travels as an intent extra, so reveal can read it when this screen is
        // created.
        BaseImagesActivity.start(startingActivity, new Intent(startingActivity, AboutActivity.class), startingLocation);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        showBackArrow();
        BaseImagesActivity.reveal(vRevealBackground, getIntent(), savedInstanceState);
        AdultColoringBookAplication.communityService().getAllImage().enqueue(new Callback<ImageReponse>() {
            @Override
            public void onResponse(Call<ImageReponse> call, Response<ImageReponse> response) {
                if (response.isSuccessful()) {
                    // A set counts each poster once. For example, three pictures by users a, a and
                    // b give 2 users.
                    Set<String> users = new HashSet<>();
                    int likes = 0;
                    for (Image image : response.body().getData()) {
                        users.add(image.getUserId());
                        // Likes are summed over every picture. For example, pictures with 4, 0 and
                        // 6 likes give 10.
                        likes += image.getLike();
                    }
                    // The picture count is the size of the whole list, and it includes pictures
                    // with no likes.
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
