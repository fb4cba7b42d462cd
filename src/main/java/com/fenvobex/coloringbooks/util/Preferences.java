/*
 * Keeps local flags, counters and the saved-coloring list in one private SharedPreferences file,
 * with each getter returning a fixed default while its key is unset. The list is stored as a JSON
 * array through Gson. The user, subscription and remove-ads calls forward to the SandboxSPF
 * singleton and never touch this file. Every write goes through apply, so later reads through the
 * same SharedPreferences see it at once while the disk write finishes in the background.
 */
package com.fenvobex.coloringbooks.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvobex.lormetor.tools.SandboxSPF;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The coloring book's settings. The user, the subscription and "remove ads" are kept once, in
 * SandboxSPF, so that both parts of the app read what either writes.
 */
public class Preferences {
    /**
     * Renaming the file or any key below leaves values already stored under the old name unread.
     */
    private static final String PREFERENCES_NAME = "coloring_book_preferences";
    private static final String FIRST = "first";
    private static final String RATED = "rated";
    private static final String OPENED_COUNT = "opened_count";
    private static final String OPENED_PICTURE = "opened_picture";
    private static final String RIGHT_HANDED = "right_handed";
    private static final String LAST_TIME_OPENED = "last_time_opened";
    private static final String UNLOCK_AVAILABLE = "unlock_available";
    private static final String UNLOCK_ALL = "unlock_all";
    private static final String FILE_NAME_UPLOAD = "file_name_upload";
    private static final String COLOR_LIST = "color_list";

    private final SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true; only setFirst writes this key, and it writes false, so nothing here turns
     * it back to true.
     */
    public boolean isFirst() {
        return sharedPreferences.getBoolean(FIRST, true);
    }

    public void setFirst() {
        sharedPreferences.edit().putBoolean(FIRST, false).apply();
    }

    public boolean isRated() {
        return sharedPreferences.getBoolean(RATED, false);
    }

    public void setRated(boolean rated) {
        sharedPreferences.edit().putBoolean(RATED, rated).apply();
    }

    /**
     * There is no increment method here, so counting up means a getOpenedCount followed by a
     * setOpenedCount.
     */
    public int getOpenedCount() {
        return sharedPreferences.getInt(OPENED_COUNT, 0);
    }

    public void setOpenedCount(int openedCount) {
        sharedPreferences.edit().putInt(OPENED_COUNT, openedCount).apply();
    }

    public int getOpenedPicture() {
        return sharedPreferences.getInt(OPENED_PICTURE, 0);
    }

    public void setOpenedPicture(int openedPicture) {
        sharedPreferences.edit().putInt(OPENED_PICTURE, openedPicture).apply();
    }

    /**
     * Defaults to true while the key is unset.
     */
    public boolean getRightHanded() {
        return sharedPreferences.getBoolean(RIGHT_HANDED, true);
    }

    public void setRightHanded(boolean rightHanded) {
        sharedPreferences.edit().putBoolean(RIGHT_HANDED, rightHanded).apply();
    }

    public void setLastTimeOpened(long time) {
        sharedPreferences.edit().putLong(LAST_TIME_OPENED, time).apply();
    }

    /**
     * Defaults to 0; the value is stored as given, with no lower bound.
     */
    public int getUnlockAvailable() {
        return sharedPreferences.getInt(UNLOCK_AVAILABLE, 0);
    }

    public void setUnlockavaible(int unlockAvailable) {
        sharedPreferences.edit().putInt(UNLOCK_AVAILABLE, unlockAvailable).apply();
    }

    public boolean isUnlockAll() {
        return sharedPreferences.getBoolean(UNLOCK_ALL, false);
    }

    public void setUnlockall(boolean unlockAll) {
        sharedPreferences.edit().putBoolean(UNLOCK_ALL, unlockAll).apply();
    }

    /**
     * Defaults to the empty string while no name has been stored.
     */
    public String getFileNameUpload() {
        return sharedPreferences.getString(FILE_NAME_UPLOAD, "");
    }

    public void setFileNameUpload(String fileName) {
        sharedPreferences.edit().putString(FILE_NAME_UPLOAD, fileName).apply();
    }

    /** The file names of the saved colorings, oldest first; null while there is none. */
    public List<String> getColorList() {
        // The anonymous TypeToken subclass carries the generic type List<String>, so Gson builds a
        // list of strings instead of a raw list.
        return new Gson().fromJson(sharedPreferences.getString(COLOR_LIST, null),
                new TypeToken<List<String>>() {}.getType());
    }

    /**
     * Read, append, write back: the list keeps first-save order, and a name already present causes
     * no write. For example, with [a, b], saving b changes nothing, while saving c stores [a, b,
     * c].
     */
    public void saveListColorString(String fileName) {
        List<String> list = getColorList();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!list.contains(fileName)) {
            list.add(fileName);
            sharedPreferences.edit().putString(COLOR_LIST, new Gson().toJson(list)).apply();
        }
    }

    /**
     * Identity values live only in SandboxSPF, so what another part of the app writes there is
     * what these getters return.
     */
    public String getUserid() {
        return SandboxSPF.getInstance().getUserid();
    }

    public void setUserId(String userId) {
        SandboxSPF.getInstance().setUserId(userId);
    }

    public String getUserName() {
        return SandboxSPF.getInstance().getUserName();
    }

    public void setUserName(String userName) {
        SandboxSPF.getInstance().setUserName(userName);
    }

    public void setSubOk(boolean subOk) {
        SandboxSPF.getInstance().setSubOk(subOk);
    }

    public boolean isRemoveAds() {
        return SandboxSPF.getInstance().isRemoveAds();
    }

    public void setRemoveAds(boolean removeAds) {
        SandboxSPF.getInstance().setREMOVE_ADS(removeAds);
    }
}
