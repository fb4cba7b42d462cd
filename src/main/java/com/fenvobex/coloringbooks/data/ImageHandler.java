package com.fenvobex.coloringbooks.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The coloring of each collection picture: one PNG per picture in filesDir/images, named after
 * its category and id, and a record (with the save date) under the same name in
 * SharedPreferences, so that the chooser finds it again.
 */
public class ImageHandler {
    private static final String PREFERENCES_NAME_COLLECTION = "PREFERENCES_NAME_COLLECTION";

    /** Name prefixes in the order of CollectionCategory. */
    private static final String[] PREFIXES = {"animal", "zodiac", "bird", "owl", "floras", "mandala",
            "pattern", "oriental", "food", "love", "butterfly", "seaworld", "christmas", "faces"};

    /**
     * The drawable name of the picture's line art, e.g. "animal_3" for ANIMALS id 3.
     */
    public static String getResIdNameFromObject(CollectionObject collectionObject) {
        return PREFIXES[collectionObject.getCategory().ordinal()] + "_" + collectionObject.getId();
    }

    /**
     * The file of the picture's coloring; it stays the same across saves.
     */
    public static String getFileNameFromObject(CollectionObject collectionObject) {
        return getResIdNameFromObject(collectionObject) + ".png";
    }

    public static boolean saveImageCollection(Bitmap bitmap, Context context, CollectionObject collectionObject) {
        try {
            FileOutputStream fos = new FileOutputStream(new File(getFolder(context), getFileNameFromObject(collectionObject)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            Log.e("error", e.toString());
            return false;
        }
        getPreferences(context).edit()
                .putString(getResIdNameFromObject(collectionObject), new Gson().toJson(collectionObject))
                .commit();
        return true;
    }

    public static void deleteImage(Context context, CollectionObject collectionObject) {
        new File(getFolder(context), getFileNameFromObject(collectionObject)).delete();
        getPreferences(context).edit().remove(getResIdNameFromObject(collectionObject)).commit();
    }

    /**
     * The saved record of the picture (with the date of its last save), or null if it was never
     * saved.
     */
    public static CollectionObject getFileSavedObject(Context context, CollectionObject collectionObject) {
        String json = getPreferences(context).getString(getResIdNameFromObject(collectionObject), null);
        return json == null ? null : new Gson().fromJson(json, CollectionObject.class);
    }

    /**
     * The saved coloring, mutable so that it can be filled further; null if there is none.
     */
    public static Bitmap getBitmapOriginal(Context context, CollectionObject collectionObject) {
        File file = new File(getFolder(context), getFileNameFromObject(collectionObject));
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static File getFolder(Context context) {
        File imagesFolder = new File(context.getFilesDir(), "images");
        imagesFolder.mkdirs();
        return imagesFolder;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME_COLLECTION, Context.MODE_PRIVATE);
    }
}
