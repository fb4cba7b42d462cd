/*
 * Ranks users by the total likes on all their pictures and shows each user's avatar with a caption
 * of name and total. showImages makes one pass over the images to sum likes per user id and keep
 * that user's User object. It then sorts the ids by total and hands the avatar and caption lists,
 * in the same order, to showGrid.
 */
package com.fenvobex.coloringbooks.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.model.Image;
import com.fenvobex.coloringbooks.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The community's users, the one whose pictures have the most likes first. */
public class TopUserActivity extends BaseImagesActivity {

    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity) {
        start(startingActivity, new Intent(startingActivity, TopUserActivity.class), startingLocation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(R.string.menu_top_user);
    }

    @Override
    protected void showImages(List<Image> all) {
        // Both maps are keyed by user id. Because LinkedHashMap keeps the order in which ids were
        // first seen and Collections.sort is stable, users with equal totals keep that first-seen
        // order.
        final Map<String, Integer> likes = new LinkedHashMap<>();
        Map<String, User> users = new LinkedHashMap<>();
        for (Image image : all) {
            Integer sum = likes.get(image.getUserId());
            // Adds this picture's likes to the user's running total. For example, pictures of A
            // with 3 likes, B with 5 and A with 4 give A 7 and B 5, so A comes first.
            likes.put(image.getUserId(), (sum == null ? 0 : sum) + image.getLike());
            // If a user has several pictures, the User of the last one seen is the one kept.
            users.put(image.getUserId(), image.getUsers());
        }
        List<String> ids = new ArrayList<>(likes.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Sorts in descending order of total likes.
                return likes.get(b) - likes.get(a);
            }
        });
        List<String> avatars = new ArrayList<>();
        List<String> captions = new ArrayList<>();
        for (String id : ids) {
            avatars.add(users.get(id).getAvatar());
            captions.add(getString(R.string.picture_caption, users.get(id).getUserName(), likes.get(id)));
        }
        showGrid(avatars, captions);
    }
}
