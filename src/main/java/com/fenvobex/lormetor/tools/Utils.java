package com.fenvobex.lormetor.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;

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
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dip2px(dp);
    }
}
