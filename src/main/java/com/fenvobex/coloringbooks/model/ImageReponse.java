/*
 * Wraps a list of Image in a field named data, which is exposed only through its getter.
 */
package com.fenvobex.coloringbooks.model;

import java.util.List;

public class ImageReponse {
    private List<Image> data;

    public List<Image> getData() {
        return data;
    }
}
