package com.fenvobex.coloringbooks.model;

/** A category of the pixel-art library: the label shown and the key the library knows it by. */
public class CategoryItem {
    private final String name;
    private final String key;

    public CategoryItem(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
