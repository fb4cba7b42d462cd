package com.fenvobex.lormetor.model;

/**
 * One picture of the pixel-art library: its id, the address of its file, its category and
 * whether it is free.
 */
public class ImageDownload {
    private int id;
    private String filename;
    private String category;
    private String type;

    public ImageDownload(int id, String filename, String category, String type) {
        this.id = id;
        this.filename = filename;
        this.category = category;
        this.type = type;
    }

    public String getFilename() {
        return filename;
    }
}
