/*
 * Keeps only the pictures flagged as featured, in server order, and shows them in the shared
 * captioned grid. The title can be set only after super.onCreate, which binds the views. The first
 * load is already sent by then, but its answer arrives later.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.Image;

import java.util.ArrayList;
import java.util.List;

/** The pictures the community features. */
public class FeatureArtActivity extends BaseImagesActivity {

    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity) {
        start(startingActivity, new Intent(startingActivity, FeatureArtActivity.class), startingLocation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(R.string.menu_feature_art);
    }

    @Override
    protected void showImages(List<Image> all) {
        List<Image> images = new ArrayList<>();
        for (Image image : all) {
            if (image.isFeature()) {
                images.add(image);
            }
        }
        showPictures(images);
    }
}
