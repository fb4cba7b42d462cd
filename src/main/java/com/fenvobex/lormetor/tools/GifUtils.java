package com.fenvobex.lormetor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The frames of an animated pixel picture, one picture file per frame. */
public class GifUtils {

    /** The pixels of a frame file, row by row; empty when it can't be read. */
    public static int[] getPixelFromFile(File file) {
        Bitmap bitmap = null;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // unreadable: no pixels
        }
        if (bitmap == null) {
            return new int[0];
        }
        return BitmapTool.getPixelsFromBitmap(bitmap);
    }

    /** Draws the frame's pixels as squares of the given size on white, width pixels a row. */
    public static Bitmap generateGifOtherFrame(int[] pixels, int width, int squareSize) {
        int height = Math.max(1, pixels.length / width);
        Bitmap frame = Bitmap.createBitmap(width * squareSize, height * squareSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pixels.length; i++) {
            if (!BitmapTool.isBlank(pixels[i])) {
                int x = i % width;
                int y = i / width;
                paint.setColor(pixels[i] | 0xFF000000);
                canvas.drawRect(x * squareSize, y * squareSize, (x + 1) * squareSize, (y + 1) * squareSize, paint);
            }
        }
        return frame;
    }
}
