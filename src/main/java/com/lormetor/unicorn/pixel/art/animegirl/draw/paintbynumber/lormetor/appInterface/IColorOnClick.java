package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.appInterface;

/** A tap on a color of the palette: its place, its index, the color and its number. */
public interface IColorOnClick {
    void onColorClick(int position, int index, int color, int clickNum);
}
