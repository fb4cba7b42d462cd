/*
 * Wraps a comments response; its list sits in the data field.
 */
package com.fenvobex.coloringbooks.model;

import java.util.List;

public class CommentReponse {
    private List<Comment> data;

    public List<Comment> getData() {
        return data;
    }
}
