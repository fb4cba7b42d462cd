package com.fenvobex.coloringbooks.model;

/** A comment on a picture and the user who wrote it. */
public class Comment {
    private String content;
    private User users;

    public String getContent() {
        return content;
    }

    public User getUsers() {
        return users;
    }
}
