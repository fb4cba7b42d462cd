package com.fenvobex.coloringbooks.model;

import java.util.List;

/** The ids of a user's follows or friends. */
public class UserIdReponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
