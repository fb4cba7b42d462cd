/*
 * Shows the community's pictures ordered by likes, most liked first. showImages receives the full
 * image list, sorts a copy and hands it to showPictures; the title is set to the popular menu
 * label once the base layout exists.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The community's pictures, the most liked first. */
public class PopularActivity extends BaseImagesActivity {

    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity) {
        start(startingActivity, new Intent(startingActivity, PopularActivity.class), startingLocation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(R.string.menu_popular);
    }

    @Override
    protected void showImages(List<Image> all) {
        // The list is sorted as a copy, so the order of the caller's list is left as it was.
        List<Image> images = new ArrayList<>(all);
        Collections.sort(images, new Comparator<Image>() {
            @Override
            public int compare(Image a, Image b) {
                // Sorts in descending order of likes. For example, pictures with 3 and 10 likes
                // end up as 10 then 3.
                return b.getLike() - a.getLike();
            }
        });
        showPictures(images);
    }
}
