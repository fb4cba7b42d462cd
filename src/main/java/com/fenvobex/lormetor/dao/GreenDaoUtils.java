/*
 * Keeps saved pixel works in one SQLite table, keyed by picture name. Every public method is
 * synchronized on the class and goes through database(), which lazily builds a shared open helper.
 * Inserts replace any earlier row with the same name and stamp the save time. Both queries rebuild
 * objects through fromRow, which reads columns by their position in COLUMNS.
 */
package com.fenvobex.lormetor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import com.fenvobex.coloringbooks.AdultColoringBookAplication;

/**
 * The saved pixel works, one row per picture (its name is the key), in the app's SQLite
 * database.
 */
public class GreenDaoUtils {
    private static final String TABLE = "user_page";
    /**
     * fromRow reads by index 0 to 6, so this order and fromRow must change together. saved_at is
     * left out because it only sorts rows.
     */
    private static final String[] COLUMNS = {"is_show", "name", "color_desc", "is_free", "price", "page_id", "save_click"};

    private static Context helperContext;
    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase database() {
        Context context = AdultColoringBookAplication.getContext();
        // Builds a new helper when the application context object differs from the one used
        // before; otherwise it reuses the existing helper.
        if (helper == null || helperContext != context) {
            helperContext = context;
            // Version 1 with an empty onUpgrade means schema edits reach only fresh databases.
            helper = new SQLiteOpenHelper(context, "pixel_works.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The primary key on name is what makes CONFLICT_REPLACE overwrite an earlier
                    // save.
                    db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, is_show INTEGER, color_desc TEXT,"
                            + " is_free INTEGER, price TEXT, page_id TEXT, save_click TEXT, saved_at INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Saves the work, replacing what was saved before under the same name. */
    public static synchronized void insertUserPage(UserColorProperty page) {
        ContentValues values = new ContentValues();
        values.put("name", page.getName());
        values.put("is_show", page.isShow() ? 1 : 0);
        values.put("color_desc", page.getColorDesc());
        values.put("is_free", page.isFree() ? 1 : 0);
        values.put("price", page.getPrice());
        values.put("page_id", page.getId());
        values.put("save_click", page.getSaveClick());
        // Stamped on every save, so a re-saved work moves to the top of queryUserPages.
        values.put("saved_at", System.currentTimeMillis());
        database().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The work saved under this name, or null. */
    public static synchronized UserColorProperty queryUserPage(String name) {
        Cursor cursor = database().query(TABLE, COLUMNS, "name = ?", new String[]{name}, null, null, null);
        try {
            // The primary key allows at most one matching row.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return fromRow(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The works to show, the last saved first. */
    public static synchronized List<UserColorProperty> queryUserPages() {
        List<UserColorProperty> pages = new ArrayList<>();
        // Rows with is_show 0 stay stored and queryUserPage still finds them, but this list skips
        // them.
        Cursor cursor = database().query(TABLE, COLUMNS, "is_show = ?", new String[]{"1"}, null, null, "saved_at DESC");
        try {
            while (cursor.moveToNext()) {
                pages.add(fromRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return pages;
    }

    /** The work on the cursor's row, read in the order of COLUMNS. */
    private static UserColorProperty fromRow(Cursor cursor) {
        return new UserColorProperty(cursor.getInt(0) == 1, cursor.getString(1), cursor.getString(2),
                cursor.getInt(3) == 1, cursor.getString(4), cursor.getString(5), cursor.getString(6));
    }
}
