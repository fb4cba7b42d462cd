/*
 * Wraps the app-data response; its entries sit in the data field.
 */
package com.fenvobex.coloringbooks.model;

import java.util.List;

public class DataResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
