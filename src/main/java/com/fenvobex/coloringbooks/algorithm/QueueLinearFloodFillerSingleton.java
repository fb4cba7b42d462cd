package com.fenvobex.coloringbooks.algorithm;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Queue-based scanline flood fill of the coloring bitmap. A region is the set of connected pixels
 * of the tapped pixel's color that the line art of the overlay does not cover (overlay alpha of
 * at least half).
 */
public class QueueLinearFloodFillerSingleton {
    private static QueueLinearFloodFillerSingleton sInstance;

    private boolean[] mLines;
    private int mWidth;
    private int mHeight;
    private int[] mPixels;

    public static synchronized QueueLinearFloodFillerSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new QueueLinearFloodFillerSingleton();
        }
        return sInstance;
    }

    /**
     * Binds the filler to the line art and the size of the coloring bitmap.
     */
    public void setup(Bitmap overlay, Bitmap coloring) {
        mWidth = coloring.getWidth();
        mHeight = coloring.getHeight();
        mLines = new boolean[mWidth * mHeight];
        if (overlay == null) {
            return;
        }
        if (overlay.getWidth() != mWidth || overlay.getHeight() != mHeight) {
            overlay = Bitmap.createScaledBitmap(overlay, mWidth, mHeight, false);
        }
        int[] overlayPixels = new int[mWidth * mHeight];
        overlay.getPixels(overlayPixels, 0, mWidth, 0, 0, mWidth, mHeight);
        for (int i = 0; i < overlayPixels.length; i++) {
            mLines[i] = Color.alpha(overlayPixels[i]) >= 128;
        }
    }

    public void floodFill(int x, int y, int color, Bitmap bitmap, ArrayList<Undo> undoList) {
        floodFill(x, y, color, bitmap, undoList, null);
    }

    /**
     * Fills the region at (x, y) with color. The step that restores the region's former color is
     * added to undoList and redoList (either may be null). A tap on the line art, outside the
     * bitmap or on a region of that color already changes nothing and records nothing.
     */
    public void floodFill(int x, int y, int color, Bitmap bitmap, ArrayList<Undo> undoList, ArrayList<Undo> redoList) {
        if (x < 0 || y < 0 || x >= mWidth || y >= mHeight || mLines[y * mWidth + x]) {
            return;
        }
        mPixels = new int[mWidth * mHeight];
        bitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
        int target = mPixels[y * mWidth + x];
        if (target == color) {
            return;
        }

        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y * mWidth + x);
        while (!queue.isEmpty()) {
            int index = queue.poll();
            int row = index / mWidth;
            if (!matches(index, target)) {
                continue;
            }
            int left = index;
            while (left % mWidth > 0 && matches(left - 1, target)) {
                left--;
            }
            int right = index;
            while (right % mWidth < mWidth - 1 && matches(right + 1, target)) {
                right++;
            }
            for (int i = left; i <= right; i++) {
                mPixels[i] = color;
            }
            if (row > 0) {
                queueRuns(queue, left - mWidth, right - mWidth, target);
            }
            if (row < mHeight - 1) {
                queueRuns(queue, left + mWidth, right + mWidth, target);
            }
        }
        bitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);

        if (undoList != null) {
            undoList.add(new Undo(x, y, target));
        }
        if (redoList != null) {
            redoList.add(new Undo(x, y, target));
        }
    }

    /**
     * Frees the work buffer of the last fill.
     */
    public void floodFillFinish() {
        mPixels = null;
    }

    private boolean matches(int index, int target) {
        return mPixels[index] == target && !mLines[index];
    }

    /** Queues the first pixel of each run of matching pixels between from and to. */
    private void queueRuns(ArrayDeque<Integer> queue, int from, int to, int target) {
        boolean inRun = false;
        for (int i = from; i <= to; i++) {
            boolean match = matches(i, target);
            if (match && !inRun) {
                queue.add(i);
            }
            inRun = match;
        }
    }
}
