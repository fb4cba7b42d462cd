package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.bean;

/**
 * A color of the picture (key) and how many cells have it (value). Sorted, the colors with the
 * most cells come first; colors with as many cells go by their value as a color.
 */
public class ColorBlockBean implements Comparable<ColorBlockBean> {
    private final int key;
    private final int value;

    public ColorBlockBean(int key, int value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int compareTo(ColorBlockBean other) {
        if (value != other.value) {
            return Integer.compare(other.value, value);
        }
        return Integer.compare(key, other.key);
    }
}
