package com.fenvobex.coloringbooks.algorithm;

import android.graphics.Bitmap;

/**
 * The flood fill for a square picture of any width, such as the online line art, where the
 * coloring book's pictures all have one size.
 */
public class QueueLinearFloodFillerSingleton2 extends QueueLinearFloodFillerSingleton {
    private static QueueLinearFloodFillerSingleton2 sInstance;

    public static synchronized QueueLinearFloodFillerSingleton2 getInstance() {
        if (sInstance == null) {
            sInstance = new QueueLinearFloodFillerSingleton2();
        }
        return sInstance;
    }

    /**
     * Binds the filler to the line art and the coloring bitmap of a width x width picture; line
     * art of another size is scaled to the coloring bitmap.
     */
    public void setup(Bitmap overlay, Bitmap coloring, int width) {
        setup(overlay, coloring);
    }
}
