/*
 * Gives the screen's pixel sizes, converts dp to pixels and shares a video. The metrics come from
 * the application's context, so no activity is needed to read them.
 */
package com.fenvobex.lormetor.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;

import java.io.File;

/**
 * Screen sizes of the device the app runs on, in pixels.
 */
public class Utils {

    private static DisplayMetrics metrics() {
        return AdultColoringBookAplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getDeviceWidth() {
        return metrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        // Rounds by adding 0.5 before truncating: 30 dp at density 2.75 is 82.5, which gives 83.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dip2px(dp);
    }

    /** Offers the video at this path to other apps, with the text, in a chooser of this title. */
    public static void shareWithLocal(Context context, String title, String text, String path) {
        // The authority is the package name plus ".fileprovider"; FileProvider throws if no
        // provider with that authority covers the path.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, uri).putExtra(Intent.EXTRA_TEXT, text)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the chooser.
        context.startActivity(Intent.createChooser(share, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
