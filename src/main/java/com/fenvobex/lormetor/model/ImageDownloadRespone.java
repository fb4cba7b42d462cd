/*
 * The answer to a category request, with its pictures in data.
 */
package com.fenvobex.lormetor.model;

import java.util.List;

public class ImageDownloadRespone {
    private List<ImageDownload> data;

    public List<ImageDownload> getData() {
        return data;
    }
}
