/*
 * Stores the user's saved colourings, each as a PNG under files/images plus an entry in a JSON map
 * kept in private SharedPreferences and keyed by the object's date. saveImageCollection writes the
 * file, then reads the map, adds the entry and writes the map back; deleteImage removes the file
 * and then the entry in the same way. getGalleryMap reads the map for display, and
 * getBitmapOriginal decodes a saved PNG into a mutable bitmap. Each file path comes from
 * getFileNameFromObject, so a file and its map entry stay linked through category, id and date.
 */
package com.fenvobex.coloringbooks.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

public class ImageHandlerGallery {
    /**
     * Name of the SharedPreferences file that holds the gallery.
     */
    private static final String PREFERENCES_NAME_GALLERY = "PREFERENCES_NAME_GALLERY";
    /**
     * Key under which the whole map is stored as a single JSON string.
     */
    private static final String PREF_NAME_GALLERY = "PREF_NAME_GALLERY";

    /**
     * Gson needs a concrete TypeToken subclass to keep the generic HashMap<Long, CollectionObject>
     * type at runtime; all three tokens describe that same type.
     */
    static class SaveMapTypeToken extends TypeToken<HashMap<Long, CollectionObject>> {
    }

    static class DeleteMapTypeToken extends TypeToken<HashMap<Long, CollectionObject>> {
    }

    static class GalleryMapTypeToken extends TypeToken<HashMap<Long, CollectionObject>> {
    }

    /**
     * Returns false for a null object or for any exception while writing the file or the map, and
     * true only when both were written.
     */
    public static boolean saveImageCollection(Bitmap bitmap, Context context, CollectionObject collectionObject) {
        if (collectionObject == null) {
            return false;
        }

        try {
            String fileName = getFileNameFromObject(collectionObject);

            File imagesFolder = new File(context.getFilesDir(), "images");
            if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
            }

            // Opening an existing name overwrites it, so saving the same object again replaces its
            // PNG.
            FileOutputStream fos = new FileOutputStream(new File(imagesFolder, fileName));
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            SharedPreferences sharedPref = context.getSharedPreferences(
                    PREFERENCES_NAME_GALLERY, Context.MODE_PRIVATE);

            Gson gson = new Gson();
            HashMap<Long, CollectionObject> resultMap = null;
            SharedPreferences.Editor editor = sharedPref.edit();
            Type collectionType = new SaveMapTypeToken().getType();

            // Null when nothing has been saved yet; a new map is then created below.
            String json = sharedPref.getString(PREF_NAME_GALLERY, null);

            if (json != null) {
                resultMap = gson.fromJson(json, collectionType);
            }

            if (resultMap == null) {
                resultMap = new HashMap<Long, CollectionObject>();
            }

            // The date is the key, so a second save with the same date replaces the earlier entry
            // rather than adding another.
            resultMap.put(collectionObject.getDate(), collectionObject);

            json = gson.toJson(resultMap);
            editor.putString(PREF_NAME_GALLERY, json);
            // commit writes synchronously; its boolean result is not checked.
            editor.commit();

        } catch (Exception e) {
            Log.e("error", e.toString());
            return false;
        }
        return true;
    }

    /**
     * Returns false only for a null object. A failure while deleting the file is just logged, and
     * the map entry is still removed, so the gallery stops listing the entry even if its file
     * remains.
     */
    public static boolean deleteImage(Context context, CollectionObject collectionObject) {
        if (collectionObject == null) {
            return false;
        }

        try {
            String fileName = getFileNameFromObject(collectionObject);

            File imagesFolder = new File(context.getFilesDir(), "images");
            if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
            }

            File file = new File(imagesFolder, fileName);
            // delete returns false when the file does not exist; that result is ignored, so
            // deleting an object that was never written raises no error.
            file.delete();

        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        SharedPreferences sharedPref = context.getSharedPreferences(
                PREFERENCES_NAME_GALLERY, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        HashMap<Long, CollectionObject> resultMap = null;
        SharedPreferences.Editor editor = sharedPref.edit();
        Type collectionType = new DeleteMapTypeToken().getType();

        String json = sharedPref.getString(PREF_NAME_GALLERY, null);

        if (json != null) {
            resultMap = gson.fromJson(json, collectionType);
        }

        if (resultMap == null) {
            resultMap = new HashMap<Long, CollectionObject>();
        }

        // Removing a key that is absent leaves the map unchanged, yet it is still written back.
        resultMap.remove(collectionObject.getDate());

        json = gson.toJson(resultMap);
        editor.putString(PREF_NAME_GALLERY, json);
        editor.commit();

        return true;
    }

    /**
     * Returns null for a null object, a missing file or a failed read; otherwise returns a mutable
     * bitmap that the caller can draw on.
     */
    public static Bitmap getBitmapOriginal(Context context, CollectionObject collectionObject) {
        if (collectionObject == null) {
            return null;
        }

        Bitmap bitmapOriginal = null;

        try {
            String fileName = getFileNameFromObject(collectionObject);

            File imagesFolder = new File(context.getFilesDir(), "images");
            if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
            }

            FileInputStream input = new FileInputStream(new File(imagesFolder, fileName));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Lets callers change the decoded bitmap's pixels directly instead of copying it
            // first.
            options.inMutable = true;

            // decodeStream can itself return null for data it cannot decode, and that null is
            // returned as is.
            bitmapOriginal = BitmapFactory.decodeStream(input, null, options);
            input.close();

        } catch (Exception e) {
            Log.e("error", e.toString());
            return null;
        }

        return bitmapOriginal;
    }

    /**
     * Returns an empty map rather than null when nothing is stored or the JSON parses to null, so
     * callers can use values() straight away.
     */
    public static HashMap<Long, CollectionObject> getGalleryMap(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(
                PREFERENCES_NAME_GALLERY, Context.MODE_PRIVATE);

        Gson gson = new Gson();
        HashMap<Long, CollectionObject> resultMap = null;
        Type collectionType = new GalleryMapTypeToken().getType();

        String json = sharedPref.getString(PREF_NAME_GALLERY, null);

        if (json != null)
            resultMap = gson.fromJson(json, collectionType);

        return resultMap == null ? new HashMap<Long, CollectionObject>() : resultMap;
    }

    /**
     * Builds prefix_id_date.png: an ANIMALS object with id 5 and date 1000 gives
     * animal_5_1000.png. A null object gives null.
     */
    public static String getFileNameFromObject(CollectionObject collectionObject) {
        if (collectionObject == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // A category with no case here adds no prefix, so its name starts with the underscore. A
        // null category makes the switch throw NullPointerException.
        switch (collectionObject.getCategory()) {
            case ANIMALS:
                stringBuilder.append("animal");
                break;
            case FLORAS:
                stringBuilder.append("floras");
                break;
            case MANDALAS:
                stringBuilder.append("mandala");
                break;

            case BIRDS:
                stringBuilder.append("bird");
                break;
            case SEAWORLD:
                stringBuilder.append("seaworld");
                break;
            case OWLS:
                stringBuilder.append("owl");
                break;

            case BUTTERFLIES:
                stringBuilder.append("butterfly");
                break;
            case LOVE:
                stringBuilder.append("love");
                break;
            case ZODIAC:
                stringBuilder.append("zodiac");
                break;

            case FOOD:
                stringBuilder.append("food");
                break;
            case ORIENTAL:
                stringBuilder.append("oriental");
                break;
            case PATTERN:
                stringBuilder.append("pattern");
                break;

            case CHRISTMASS:
                stringBuilder.append("christmas");
                break;
            case FACES:
                stringBuilder.append("faces");
                break;
        }

        stringBuilder.append("_");
        // Id and date together keep separate saves of the same picture in separate files.
        stringBuilder.append(String.valueOf(collectionObject.getId()));
        stringBuilder.append("_");
        stringBuilder.append(String.valueOf(collectionObject.getDate()));
        stringBuilder.append(".png");

        return stringBuilder.toString();
    }
}
