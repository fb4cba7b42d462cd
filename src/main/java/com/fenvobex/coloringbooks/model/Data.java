package com.fenvobex.coloringbooks.model;

/**
 * One entry of the app-data list: an app of the publisher, whether this build of it is still
 * active, and where to send its users ("change") when it is not.
 */
public class Data {
    private int id;
    private String name;
    private String packageName;
    private String package1;
    private String link_image;
    private String active;
    private String change;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackage1() {
        return package1;
    }

    public String getLink_image() {
        return link_image;
    }

    public String getActive() {
        return active;
    }

    public String getChange() {
        return change;
    }
}
