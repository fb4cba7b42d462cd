/*
 * Shows the community pictures whose tag equals the one passed in, in server order, in the shared
 * captioned grid. The tag arrives as an intent extra and is read again each time pictures load.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvobex.coloringbooks.model.Image;

import java.util.ArrayList;
import java.util.List;

/** The pictures shared under one tag ("tag"). */
public class ImageByTagActivity extends BaseImagesActivity {
    public static final String ARG_TAG = "tag";

    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity, String tag) {
        start(startingActivity, new Intent(startingActivity, ImageByTagActivity.class).putExtra(ARG_TAG, tag), startingLocation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra shows the title "#null".
        tvTitle.setText("#" + getIntent().getStringExtra(ARG_TAG));
    }

    @Override
    protected void showImages(List<Image> all) {
        String tag = getIntent().getStringExtra(ARG_TAG);
        List<Image> images = new ArrayList<>();
        for (Image image : all) {
            // The call is made on the passed tag, so pictures with no tag never match. The match
            // is exact and case-sensitive.
            if (tag.equals(image.getTag())) {
                images.add(image);
            }
        }
        showPictures(images);
    }
}
