package com.fenvobex.lormetor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading and writing the pixel pictures. A pixel is blank (no number to color) when it is
 * white or mostly transparent; every other pixel counts with its opaque color.
 */
public class BitmapTool {

    public static boolean isBlank(int pixel) {
        return Color.alpha(pixel) < 128 || (pixel | 0xFF000000) == Color.WHITE;
    }

    /** The picture saved in the app's files under this name, or null. */
    public static Bitmap decodeOnlineFile(String fileName, Context context, int inSampleSize) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** The picture at this path of the app's assets, or null. */
    public static Bitmap decodeOfflineFile(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The drawable of this name, decoded at about the given width, or null. */
    public static Bitmap decodeResource(Context context, String name, int width) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), id, options);
    }

    /** Saves the bitmap as a PNG in the app's files under this name. */
    public static void saveBitmap(Context context, String fileName, Bitmap bitmap) throws IOException {
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** How many pixels of each color the picture has, blank pixels left out. */
    public static SparseIntArray getColorFromBitmap(Bitmap bitmap) {
        SparseIntArray counts = new SparseIntArray();
        for (int pixel : getPixelsFromBitmap(bitmap)) {
            if (!isBlank(pixel)) {
                int color = pixel | 0xFF000000;
                counts.put(color, counts.get(color) + 1);
            }
        }
        return counts;
    }

    public static int[] getPixelsFromBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** The gray of a color, by its luminance. */
    public static int toGray(int color) {
        int gray = (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
        return Color.rgb(gray, gray, gray);
    }

    /** Each pixel in gray, blank pixels white. */
    public static int[] generateGrayBitmap(Bitmap bitmap) {
        int[] pixels = getPixelsFromBitmap(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = isBlank(pixels[i]) ? Color.WHITE : toGray(pixels[i]);
        }
        return pixels;
    }

    /** Each pixel black, blank pixels white: the picture's silhouette. */
    public static int[] generateBlackBitmap(Bitmap bitmap) {
        int[] pixels = getPixelsFromBitmap(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = isBlank(pixels[i]) ? Color.WHITE : Color.BLACK;
        }
        return pixels;
    }
}
