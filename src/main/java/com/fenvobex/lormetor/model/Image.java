package com.fenvobex.lormetor.model;

/**
 * A picture the pixel community shared: the address of its file and who shared it.
 */
public class Image {
    private String filename;
    private String name;

    public String getFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }
}
