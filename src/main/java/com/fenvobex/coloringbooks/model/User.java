package com.fenvobex.coloringbooks.model;

/** A user of the coloring community: the name shown and the address of the avatar. */
public class User {
    private String user_id;
    private String user_name;
    private String avatar;

    public String getUserId() {
        return user_id;
    }

    public String getUserName() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
