/*
 * Shows the pictures of one user. The launcher puts the user's id and name into the intent; the
 * name becomes the title. showImages keeps only the images whose user id equals the passed id.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvobex.coloringbooks.model.Image;

import java.util.ArrayList;
import java.util.List;

/** A user's pictures ("userId"), under the user's name ("userName"). */
public class UserProfileActivity extends BaseImagesActivity {
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_USER_NAME = "userName";

    /**
     * Both extras must be set: showImages calls equals on the id, so a missing id would fail
     * there.
     */
    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity, String userId, String userName) {
        Intent intent = new Intent(startingActivity, UserProfileActivity.class)
                .putExtra(ARG_USER_ID, userId)
                .putExtra(ARG_USER_NAME, userName);
        start(startingActivity, intent, startingLocation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(getIntent().getStringExtra(ARG_USER_NAME));
    }

    @Override
    protected void showImages(List<Image> all) {
        String userId = getIntent().getStringExtra(ARG_USER_ID);
        List<Image> images = new ArrayList<>();
        for (Image image : all) {
            // The equals call is made on the intent's id, so an image whose user id is null simply
            // doesn't match.
            if (userId.equals(image.getUserId())) {
                images.add(image);
            }
        }
        showPictures(images);
    }
}
