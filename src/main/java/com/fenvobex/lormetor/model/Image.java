package com.fenvobex.lormetor.model;

/**
 * A picture the pixel community shared: the address of its file, who shared it and its tag.
 */
public class Image {
    private int id;
    private String filename;
    private String user_id;
    private String name;
    private String tag;

    public String getFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
