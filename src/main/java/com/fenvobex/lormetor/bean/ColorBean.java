package com.fenvobex.lormetor.bean;

import android.graphics.RectF;

/**
 * One cell of a pixel picture: its row-major index, its number (0 for a blank cell), the color it
 * should get, the color it has now (0 for none yet, -1 once erased), its gray base and its
 * rectangle on the picture's canvas.
 */
public class ColorBean {
    private final int index;
    private final int colorNum;
    private final int originalColor;
    private final int grayColor;
    private final RectF colorRect;
    private int drawColor;

    public ColorBean(int index, int colorNum, int originalColor, int grayColor, int drawColor, RectF colorRect) {
        this.index = index;
        this.colorNum = colorNum;
        this.originalColor = originalColor;
        this.grayColor = grayColor;
        this.drawColor = drawColor;
        this.colorRect = colorRect;
    }

    public int getIndex() {
        return index;
    }

    public int getColorNum() {
        return colorNum;
    }

    public int getOriginalColor() {
        return originalColor;
    }

    public int getGrayColor() {
        return grayColor;
    }

    public RectF getColorRect() {
        return colorRect;
    }

    public int getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
    }
}
