/*
 * Converts dp to pixels with the system display density, truncating toward zero.
 */
package com.fenvobex.coloringbooks.utils;

import android.content.res.Resources;

public class Utils {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
