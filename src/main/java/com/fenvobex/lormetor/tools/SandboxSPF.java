/*
 * Keeps the app's flags, counters, user profile strings and upload limit in one private
 * SharedPreferences file, reached through a single lazily created instance. Most pairs of methods
 * map one key constant to a typed read with a fixed default and a write, so a key never written
 * reads as that default. Writes go through apply, which updates the in-memory values at once and
 * saves to disk in the background; putLong alone uses commit. A few methods do more than store a
 * value: the notification index and reward count step by one, the two GIF name lists are kept as
 * space-separated strings without repeats, and the upload limit is tied to the day it was last
 * set.
 */
package com.fenvobex.lormetor.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The key strings are what saved data is found by, so changing any of them makes values saved
 * under the old key read as defaults.
 */
public class SandboxSPF {

    /**
     * Holds the one object that every caller of getInstance shares for the life of the process.
     */
    private static SandboxSPF instance = null;
    private SharedPreferences sharedPreferences = null;
    /**
     * USER_SUBSCRIPTION is set to this same key, so setSubOk and setUserSubscription write one
     * stored value, and isSubOk and isUserSubscription read it.
     */
    private static final String SUNOK = "subok11";
    private static final String SOCRE = "SOCRE11";
    private static final String NUMWIN = "NUMWIN11";
    private static final String NUM_IMPORT = "NUM_IMPORT";
    private static final String NUMNEWAPP = "NUMNEWAPP11";
    private static final String NUM_BEAN = "NUM_BEAN11";
    private static final String PREFERENCES_USERID = "PREFERENCES_USERID111";
    public static final String LOCAITON_TIP_COUNT = "location_tip_coind11";
    private static final String AVATAR = "avatar111";
    private static final String PREFERENCES_USERNAME = "PREFERENCES_USERDNAME111";
    public static final String IS_DRAW_BACKGROUND = "is_draw_background11";


    private static final String TOKEN = "TOKEN11";
    private static final String DOWNLOADAPP = "DOWNLOADAPP";
    private static final String DOWNLOADAPP2 = "DOWNLOADAPP2";
    private static final String TIME= "TIME";
    private static final String DAILY = "DAILY";
    private static final String TIME_RECEIVE = "TIME_RECEIVE11";
    private static final String LIMIT_UPLOAD = "LIMIT_UPLOAD";
    private static final String LIMIT_UPLOAD_DAY = "LIMIT_UPLOAD_DAY";
    private String SANDBOX_SPF_NAME = "Sandbox_SPF111";

    /**
     * The first call builds the object, and the constructor asks the application object for its
     * preferences, so that object must already exist at that point.
     */
    public static SandboxSPF getInstance() {
        if (instance == null) {
            instance = new SandboxSPF();
        }
        return instance;
    }
    public void setSubOk(boolean isWin) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(SUNOK, isWin);
        editor.apply();
    }
    public boolean isSubOk() {
        return sharedPreferences.getBoolean(SUNOK, false);
    }
    public void setToken(boolean isToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(TOKEN, isToken);
        editor.apply();
    }
    public void setDownloadApp(boolean isDownloadApp) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(DOWNLOADAPP, isDownloadApp);
        editor.apply();
    }
    public boolean isDownloadApp() {
        return sharedPreferences.getBoolean(DOWNLOADAPP, false);
    }
    public void setDownloadApp2(boolean isDownloadApp) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(DOWNLOADAPP2, isDownloadApp);
        editor.apply();
    }
    public boolean isDownloadApp2() {
        return sharedPreferences.getBoolean(DOWNLOADAPP2, false);
    }

    public boolean isToken() {
        return sharedPreferences.getBoolean(TOKEN, false);
    }

    public boolean isShowSmallPurchase() {
        return sharedPreferences.getBoolean(SHOW_SMALL_PURCHASE, true);
    }

    public void setShowSmallPurchase(boolean b) {
        sharedPreferences.edit().putBoolean(SHOW_SMALL_PURCHASE, b).apply();
    }

    public  boolean getIsUserSubscription() {
        return sharedPreferences.getBoolean(USER_SUBSCRIPTION_TYPE, false);
    }

    public void setUserHaveSubscription() {
        sharedPreferences.edit().putBoolean(USER_SUBSCRIPTION_TYPE, true).apply();
    }
    public void setUserUsage() {
        // Reads the stored count (0 if absent) and writes it back plus one, so after three calls
        // on a fresh install getUserUsage returns 3; apply makes each new value visible to the
        // next read at once.
        sharedPreferences.edit().putInt(USER_USAGE, sharedPreferences.getInt(USER_USAGE, 0) + 1).apply();
    }
    public int getUserUsage() {
        return sharedPreferences.getInt(USER_USAGE, 0);
    }
    public boolean isFirstOpen() {
        return sharedPreferences.getBoolean(IS_FIRST_OPEN, true);
    }

    public void setFirstOpen(boolean isFistOpen) {
        // Whatever the argument, the stored value becomes false, so isFirstOpen reads true only
        // until this is first called.
        sharedPreferences.edit().putBoolean(IS_FIRST_OPEN, false).apply();
    }

    public String getBACK_UP_APP() {
        return sharedPreferences.getString(BACK_UP_APP, "");
    }

    public void setBACK_UP_APP(String backUpApp) {
        sharedPreferences.edit().putString(BACK_UP_APP, backUpApp).apply();
    }




    private SandboxSPF() {
        // Renaming SANDBOX_SPF_NAME would point the app at a new,
        // empty file, so values already saved would no longer be read.
        sharedPreferences = AdultColoringBookAplication.getInstance().getSharedPreferences(SANDBOX_SPF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isShouldReadServer() {
        return sharedPreferences.getBoolean(IS_READ_SERVER, false);
    }
    public void setNumnewapp(int num) {
        sharedPreferences.edit().putInt(NUMNEWAPP, num).apply();
    }
    public int getNumNewApp() {
        // Reads 5 until setNumnewapp stores something else.
        return sharedPreferences.getInt(NUMNEWAPP, 5);
    }

    public void setReadServer(boolean isReadServer) {
        sharedPreferences.edit().putBoolean(IS_READ_SERVER, isReadServer).apply();
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PREFERENCES_USERNAME, userName);
        editor.apply();
    }

    public String getUserName() {
        // Before setUserName is called this returns the fixed default string, not an empty one.
        return sharedPreferences.getString(PREFERENCES_USERNAME, "Coloring Book");
    }
    public String getUserid() {
        return sharedPreferences.getString(PREFERENCES_USERID, "");
    }
    public void setUserId(String userID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PREFERENCES_USERID, userID);
        editor.apply();
    }

    public void setLocationTipCount(int count) {
        sharedPreferences.edit().putInt(LOCAITON_TIP_COUNT, count).apply();
    }

    public int getLocationTipCount() {
        // Shares the default of 5 with getNumNewApp but uses its own key.
        return sharedPreferences.getInt(LOCAITON_TIP_COUNT, 5);
    }

    public void setAvatar(String avatar) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(AVATAR, avatar);
        editor.apply();
    }
    public String getAvatar() {
        return sharedPreferences.getString(AVATAR, "");
    }

    public boolean isDrawBackground() {
        return sharedPreferences.getBoolean(IS_DRAW_BACKGROUND, true);
    }

    public void setDrawBackground(boolean b) {
        sharedPreferences.edit().putBoolean(IS_DRAW_BACKGROUND, b).apply();
    }

    public boolean isShouldShowOwner() {
        return sharedPreferences.getBoolean(IS_SHOW_OWNER, false);
    }



    public void setREMOVE_ADS(boolean remove_ads) {
        sharedPreferences.edit().putBoolean(REMOVE_ADS, remove_ads).apply();
    }

    public boolean isRemoveAds() {
        return sharedPreferences.getBoolean(REMOVE_ADS, false);
    }
    public void setUnlockAll(boolean unlockAll) {
        sharedPreferences.edit().putBoolean(UNLOCK_ALL, unlockAll).apply();
    }
    public boolean isUnlockAll() {
        return sharedPreferences.getBoolean(UNLOCK_ALL, false);
    }

    public void setShowOwner(boolean isShowOwner) {
        sharedPreferences.edit().putBoolean(IS_SHOW_OWNER, isShowOwner).apply();
    }
    public int getNumUnlock() {
        return sharedPreferences.getInt(NUM_UNLOCK, 0);
    }
    public void setNumUnlock(int numUnlock) {
        sharedPreferences.edit().putInt(NUM_UNLOCK, numUnlock).apply();
    }
    public int getNumBean() {
        // A fresh install reads 10 beans and a score of 100 until these are set.
        return sharedPreferences.getInt(NUM_BEAN, 10);
    }
    public void setNumBean(int numBean) {
        sharedPreferences.edit().putInt(NUM_BEAN, numBean).apply();
    }
    public int getScore() {
        return sharedPreferences.getInt(SOCRE, 100);
    }
    public void setScore(int score) {
        sharedPreferences.edit().putInt(SOCRE, score).apply();
    }
    public int getNumWin() {
        return sharedPreferences.getInt(NUMWIN, 0);
    }
    public void setNumWin(int numWin) {
        sharedPreferences.edit().putInt(NUMWIN, numWin).apply();
    }
    public void setNumImport(int numImport) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NUM_IMPORT, numImport);
        editor.apply();
    }
    public int getNumImport() {
        // Reads 1 until setNumImport is called.
        return sharedPreferences.getInt(NUM_IMPORT, 1);
    }
    public void setTime(long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(TIME, time);
        editor.apply();
    }
    public long getTime(){
        // A result of 0 means setTime has not stored a value yet.
        return sharedPreferences.getLong(TIME, 0);
    }

    public void setDaily(String daily) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DAILY, daily);
        editor.apply();
    }
    public String getDaily(){
        return sharedPreferences.getString(DAILY, "");
    }


    public long getTimeReceive() {
        return sharedPreferences.getLong(TIME_RECEIVE, 0);
    }

    public void setTimeReceive(long timeReceive) {
        sharedPreferences.edit().putLong(TIME_RECEIVE, timeReceive).apply();
    }
    public boolean isUserSubscription() {
        return sharedPreferences.getBoolean(USER_SUBSCRIPTION, false);
    }
    public void setUserSubscription(boolean isSubscription) {
        sharedPreferences.edit().putBoolean(USER_SUBSCRIPTION, isSubscription).apply();
    }
    public boolean isUserFirstOpen() {
        return sharedPreferences.getBoolean(USER_FIRST_OPEN, true);
    }
    public void setUserFirstOpen(boolean isFirstOpen) {
        sharedPreferences.edit().putBoolean(USER_FIRST_OPEN, isFirstOpen).apply();
    }
    public boolean isUserAgainOpen() {
        return sharedPreferences.getBoolean(USER_AGAIN_OPEN, false);
    }

    public void setUserAgainOpen(boolean isAgainOpen) {
        sharedPreferences.edit().putBoolean(USER_AGAIN_OPEN, isAgainOpen).apply();
    }

    public boolean isUserRateUs () {
        return sharedPreferences.getBoolean(USER_RATE_US, false);
    }

    public void setUserRateUs (boolean isRateUs) {
        sharedPreferences.edit().putBoolean(USER_RATE_US, isRateUs).apply();
    }

    public boolean isUserFirstColoring() {
        return sharedPreferences.getBoolean(USER_FIRST_COLORING, true);
    }

    public void setUserFirstColoring(boolean b) {
        sharedPreferences.edit().putBoolean(USER_FIRST_COLORING, b).apply();
    }

    public void putLong(String s, Long l) {
        // Unlike the other setters, commit writes to disk before returning, so the value is saved
        // when this call ends.
        sharedPreferences.edit().putLong(s, l).commit();
    }

    /**
     * The Long default is unboxed to the primitive long the library method takes, so passing null
     * throws NullPointerException.
     */
    public Long getLong(String s, Long l) {
        return sharedPreferences.getLong(s, l);
    }

    /**
     * These are instance fields, so Java sets them before the constructor body runs, even though
     * they appear after the methods that use them.
     */
    private String USER_SUBSCRIPTION = SUNOK;
    /**
     * USER_FIRST_OPEN and IS_FIRST_OPEN are separate keys, so isUserFirstOpen and isFirstOpen
     * change independently.
     */
    private String USER_FIRST_OPEN = "user_first_open11";
    private String USER_AGAIN_OPEN = "user_again_open11";
    private String USER_RATE_US = "user_rate_us";
    private String USER_FIRST_COLORING = "user_first_coloring";
    private String IS_READ_SERVER = "should_read_server";
    private String IS_SHOW_OWNER = "is_show_owner";
    private String BACK_UP_APP = "back_up_app_id";
    private String IS_FIRST_OPEN = "is_first_open";
    private String USER_USAGE = "user_usage";
    private String USER_SUBSCRIPTION_TYPE = "user_subscription_type";
    private String SHOW_SMALL_PURCHASE = "show_small_purchase";
    private String NOTIFICATION_STRING_INDEX = "notification_string_index";
    private String PER_REWARD_COUNT = "per_reward_count";
    private String CURRENT_DAY = "cur_day";
    private String HAVE_REWARD_COUNT = "reward_ed_count";
    private String IS_FIRST_ACCESS = "is_first_access";
    private String GIF_FINISH_FILE_NAME = "gif_finish_file_name";
    private String GIF_FILE_NAME = "gif_file_name";
    private String REMOVE_ADS = "remove_ad11s";
    private String NUM_UNLOCK = "num_unlock11";
    private String UNLOCK_ALL = "unlock_all11";

    public int getNotificationStringIndex() {
        return sharedPreferences.getInt(NOTIFICATION_STRING_INDEX, 0);
    }


    // -1 resets the index, any other value advances it by one
    public void setNotificationStringIndex(int notificationStringIndex) {
        if (notificationStringIndex != -1) {
            // Only -1 is checked; any other argument is ignored and the stored index rises by one,
            // so a stored 2 becomes 3 whether 0 or 7 is passed.
            sharedPreferences.edit().putInt(NOTIFICATION_STRING_INDEX, getNotificationStringIndex() + 1).apply();
        } else {
            sharedPreferences.edit().putInt(NOTIFICATION_STRING_INDEX, 0).apply();
        }
    }

    public int getHaveRewardCount() {
        return sharedPreferences.getInt(HAVE_REWARD_COUNT, 0);
    }

    // -1 resets the count, any other value advances it by one
    public void setHaveRewardCount(int rewardCount) {
        if (rewardCount != -1) {
            // With a stored count of 4, any argument but -1 makes it 5, and -1 makes it 0.
            sharedPreferences.edit().putInt(HAVE_REWARD_COUNT, getHaveRewardCount() + 1).apply();
        } else {
            sharedPreferences.edit().putInt(HAVE_REWARD_COUNT, 0).apply();
        }
    }

    public void setPerRewardCount() {
        // Always stores 5, the same value getPerRewardCount returns when the key is absent, so
        // within this class the result is 5 in both cases.
        sharedPreferences.edit().putInt(PER_REWARD_COUNT, 5).apply();
    }

    public int getPerRewardCount() {
        return sharedPreferences.getInt(PER_REWARD_COUNT, 5);
    }

    public String getCurrentTime() {
        // Holds whatever string setCurrentTime was given, and reads empty before that.
        return sharedPreferences.getString(CURRENT_DAY, "");
    }

    public void setCurrentTime(String currentTime) {
        sharedPreferences.edit().putString(CURRENT_DAY, currentTime).apply();
    }

    public void setIsFirstAccess(boolean isFirstAccess) {
        sharedPreferences.edit().putBoolean(IS_FIRST_ACCESS, isFirstAccess).apply();
    }

    public boolean getIsFirstAccess() {
        return sharedPreferences.getBoolean(IS_FIRST_ACCESS, true);
    }


    public String getGifFinishFileName() {
        return sharedPreferences.getString(GIF_FINISH_FILE_NAME, "");
    }

    // File names are kept as one space-separated string
    public void setGifFinishFileName(String gifFinishFileName) {
        // Duplicates are detected by whole name: with "cat1 " stored, "cat" is still added.
        if (!(" " + getGifFinishFileName()).contains(" " + gifFinishFileName + " ")) {
            StringBuilder stringBuilder = new StringBuilder(getGifFinishFileName());
            stringBuilder.append(gifFinishFileName + " ");
            sharedPreferences.edit().putString(GIF_FINISH_FILE_NAME, stringBuilder.toString()).apply();
        }

    }

    /**
     * This removes the whole name with its trailing space and leaves longer names that contain it.
     * For example, "a ab " minus "a" gives "ab ".
     */
    public void removeGifFinishFileName(String gifFinishFileName) {
        // The leading space is added so the first name can match too, and substring(1) drops it
        // again; with "a ab " stored, removing "ab" gives " a ab ", then " a ", then "a ". An
        // empty list stays empty.
        sharedPreferences.edit().putString(GIF_FINISH_FILE_NAME, (" " + getGifFinishFileName()).replace(" " + gifFinishFileName + " ", " ").substring(1)).apply();
    }


    public String getGifFileName() {
        return sharedPreferences.getString(GIF_FILE_NAME, "");
    }

    public void setGifFileName(String gifFileName) {
        String originGifFileName = getGifFileName();
        // This follows the same whole-name rule as setGifFinishFileName. Each name added is
        // followed by one space, so "x" then "y" gives "x y ".
        if (!(" " + originGifFileName).contains(" " + gifFileName + " ")) {
            StringBuilder stringBuilder = new StringBuilder(originGifFileName);
            stringBuilder.append(gifFileName + " ");
            sharedPreferences.edit().putString(GIF_FILE_NAME, stringBuilder.toString()).apply();
        }
    }

    /**
     * The uploads left today: one a day, plus what was bought or earned. A new day brings a count
     * used up the day before back to one.
     */
    public int getLimitUpload() {
        int limit = sharedPreferences.getInt(LIMIT_UPLOAD, 1);
        String today = today();
        // The stored day is compared with today as a formatted string; when no day is stored the
        // default is today itself, so a limit never set reads as 1 with no reset.
        if (!today.equals(sharedPreferences.getString(LIMIT_UPLOAD_DAY, today))) {
            // On a later day a stored 0 or a negative value reads as 1, and a stored 3 stays 3;
            // nothing is written here, so the old day stays stored until setLimitupload is called.
            return Math.max(limit, 1);
        }
        // On the day the limit was set, the stored value is returned as it is, 0 included.
        return limit;
    }

    public void setLimitupload(int limit) {
        // Stores the count and the current day in one edit, so getLimitUpload treats the count as
        // belonging to the day it was last changed.
        sharedPreferences.edit().putInt(LIMIT_UPLOAD, limit).putString(LIMIT_UPLOAD_DAY, today()).apply();
    }

    private static String today() {
        // SimpleDateFormat uses the device's default time zone, so the day changes at local
        // midnight; Locale.US keeps the digits the same on every device.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }


    // The pixel editor's fill tips, its fill hint, the last finished picture and the shared flag.
    private String FILL_TIP_COUNT = "fill_tip_count11";
    private String IS_FILL_COLOR = "is_fill_color";
    private String FINISH_PIC = "finish_pic";
    private String LOCK = "lock11";
    private String SUB_LIFETIME = "sub_lifetime11";

    public int getFillTipCount() {
        // A fresh install starts with 3.
        return sharedPreferences.getInt(FILL_TIP_COUNT, 3);
    }

    public void setFillTipCount(int count) {
        // Stores the count as given; no lower limit is applied here.
        sharedPreferences.edit().putInt(FILL_TIP_COUNT, count).apply();
    }

    public boolean isFillColor() {
        // Reads false until setFillColor stores true.
        return sharedPreferences.getBoolean(IS_FILL_COLOR, false);
    }

    public void setFillColor(boolean fillColor) {
        sharedPreferences.edit().putBoolean(IS_FILL_COLOR, fillColor).apply();
    }

    public void setFinishPic(String finishPic) {
        // The given string replaces any earlier one under this key.
        sharedPreferences.edit().putString(FINISH_PIC, finishPic).apply();
    }

    /** Set once the user has shared a picture with the community. */
    public void setLock() {
        // Only true is ever written here, and no method in this class writes false back.
        sharedPreferences.edit().putBoolean(LOCK, true).apply();
    }

    public boolean isSubLifetime() {
        // Reads false when the key holds no value.
        return sharedPreferences.getBoolean(SUB_LIFETIME, false);
    }
}
