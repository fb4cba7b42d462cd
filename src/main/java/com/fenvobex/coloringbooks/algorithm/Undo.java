package com.fenvobex.coloringbooks.algorithm;

/**
 * One step of the fill history: filling the region at the touched point with this color again
 * undoes (or redoes) the step.
 */
public class Undo {
    public int mTouchX;
    public int mTouchY;
    public int mTouchColor;

    public Undo(int touchX, int touchY, int touchColor) {
        mTouchX = touchX;
        mTouchY = touchY;
        mTouchColor = touchColor;
    }
}
