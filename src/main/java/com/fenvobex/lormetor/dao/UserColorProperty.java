package com.fenvobex.lormetor.dao;

/**
 * A saved pixel work: the name of its picture file (the finished copy), the color of each cell
 * (JSON, index to color), the cells in the order they were colored (JSON) and its shop fields.
 */
public class UserColorProperty {
    private final boolean isShow;
    private final String name;
    private final String colorDesc;
    private final boolean isFree;
    private final String price;
    private final String id;
    private final String saveClick;

    public UserColorProperty(boolean isShow, String name, String colorDesc, boolean isFree, String price, String id, String saveClick) {
        this.isShow = isShow;
        this.name = name;
        this.colorDesc = colorDesc;
        this.isFree = isFree;
        this.price = price;
        this.id = id;
        this.saveClick = saveClick;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getName() {
        return name;
    }

    public String getColorDesc() {
        return colorDesc;
    }

    public boolean isFree() {
        return isFree;
    }

    public String getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public String getSaveClick() {
        return saveClick;
    }
}
