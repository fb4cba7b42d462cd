package com.fenvobex.coloringbooks.data;

import java.io.Serializable;

/**
 * One picture of a collection: its category, its id inside the category and the date of its last
 * save (0 while it was never saved).
 */
public class CollectionObject implements Serializable {
    private CollectionCategory mCategory;
    private int mId;
    private long mDate;

    public CollectionObject(int id, CollectionCategory category) {
        mId = id;
        mCategory = category;
    }

    public CollectionCategory getCategory() {
        return mCategory;
    }

    public int getId() {
        return mId;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }
}
