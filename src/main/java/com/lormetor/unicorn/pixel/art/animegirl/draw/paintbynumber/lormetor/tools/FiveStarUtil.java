/*
 * Decides for each page whether to show a rating dialog, and shows it. The counts live in private
 * shared preferences under the keys page + "_calls" and page + "_shown". Every call raises the
 * call count, but the shown count rises only when the dialog actually appears. The listener hears
 * onShow right after the dialog opens, then onRate or onLater from the buttons.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;

import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.RateListener;

/**
 * The five-star rate dialog. Each page counts its calls and its showings: the dialog shows on
 * every nth call, at most maxTimes times per page, unless forced.
 */
public class FiveStarUtil {
    private static final String PREFERENCES = "five_star";

    public static void show(Activity activity, String page, int initialStars, final RateListener listener,
                            int maxTimes, int everyNth, boolean force) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Calls are counted before the checks, so skipped calls still move toward the next nth
        // one. For example, with everyNth 3, calls 3, 6 and 9 show the dialog until shown reaches
        // maxTimes.
        int calls = preferences.getInt(page + "_calls", 0) + 1;
        int shown = preferences.getInt(page + "_shown", 0);
        preferences.edit().putInt(page + "_calls", calls).apply();
        // force skips both limits but still counts as a showing. Without force and while under
        // maxTimes, an everyNth of 0 makes the modulo throw ArithmeticException.
        if (!force && (shown >= maxTimes || calls % everyNth != 0)) {
            return;
        }
        preferences.edit().putInt(page + "_shown", shown + 1).apply();
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setRating(initialStars);
        new AlertDialog.Builder(activity)
                .setTitle("Do you like coloring here? Rate us")
                .setView(ratingBar)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stars are the bar's rating cut to an int; with step size 1 that is a
                        // whole number from 0 to 5.
                        listener.onRate((int) ratingBar.getRating());
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLater();
                    }
                })
                .show();
        listener.onShow();
    }
}
