package com.fenvobex.coloringbooks.model;

/**
 * A picture of the coloring community: its file, its tag, its likes, whether it is featured, and
 * the user who shared it.
 */
public class Image {
    private int id;
    private String user_id;
    private String link_image;
    private String tag;
    private int like;
    private int feature;
    private User users;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return user_id;
    }

    public String getLink_image() {
        return link_image;
    }

    public String getTag() {
        return tag;
    }

    public int getLike() {
        return like;
    }

    public boolean isFeature() {
        return feature == 1;
    }

    public User getUsers() {
        return users;
    }

    public String getUsername() {
        return users.getUserName();
    }
}
