/*
 * Builds the cell model of one picture for the editor. setColorMapSparseIntArray must come first.
 * setBitmapSource then decodes the picture, sizes the cells to the screen, reads any saved work,
 * and fills one ColorBean per pixel into both the list and the index map. Callers read the results
 * through the getters.
 */
package com.fenvobex.lormetor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.SparseIntArray;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvobex.lormetor.bean.ColorBean;
import com.fenvobex.lormetor.dao.GreenDaoUtils;
import com.fenvobex.lormetor.dao.UserColorProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a pixel picture into its cells: one ColorBean per pixel, numbered by the color map
 * (blank pixels get 0), with the colors and the coloring order of the saved work, if any.
 */
public class PixelGameTool {
    private SparseIntArray colorMapSparseIntArray = new SparseIntArray();
    private final ArrayList<ColorBean> colorBeanArrayList = new ArrayList<>();
    private final HashMap<Integer, ColorBean> mColorBeanHashMap = new HashMap<>();
    private final ArrayList<Integer> clickSquareList = new ArrayList<>();
    private String bitmapFileName;
    private int width;
    private int height;
    private float squareSize;
    private float minScale;

    /**
     * Must be set before setBitmapSource, because the numbers are looked up while the cells are
     * built; with the default empty map, every cell gets number 0.
     */
    public void setColorMapSparseIntArray(SparseIntArray colorMapSparseIntArray) {
        this.colorMapSparseIntArray = colorMapSparseIntArray;
    }

    public void setBitmapSource(String fileName, Context context) {
        bitmapFileName = fileName;
        Bitmap bitmap = BitmapTool.decodeOnlineFile(fileName, context, 1);
        // Sources are tried in order: the app's files, then offlinework/ in the assets, then the
        // asset root. If none decodes, the method returns and all earlier state stays.
        if (bitmap == null) {
            bitmap = BitmapTool.decodeOfflineFile("offlinework/" + fileName, context);
        }
        if (bitmap == null) {
            bitmap = BitmapTool.decodeOfflineFile(fileName, context);
        }
        if (bitmap == null) {
            return;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int deviceWidth = Utils.getDeviceWidth();
        // One cell per pixel of the longer side across the screen's width: 1080 px and a 40x30
        // picture give 27.
        squareSize = (float) deviceWidth / Math.max(width, height);
        // For example, density 3 gives dip2px(30) = 90, so (1080 - 90) / 1080 ≈ 0.917.
        minScale = (float) (deviceWidth - Utils.dip2px(30)) / deviceWidth;
        int[] pixels = BitmapTool.getPixelsFromBitmap(bitmap);
        bitmap.recycle();

        Map<String, Integer> savedColors = new HashMap<>();
        // colorDesc maps each cell index, as text, to its drawn color, and saveClick lists the
        // indices in coloring order.
        UserColorProperty saved = GreenDaoUtils.queryUserPage(fileName + "finish");
        if (saved != null) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                savedColors = objectMapper.readValue(saved.getColorDesc(), new TypeReference<Map<String, Integer>>() {});
                clickSquareList.addAll(objectMapper.readValue(saved.getSaveClick(), new TypeReference<ArrayList<Integer>>() {}));
            } catch (IOException e) {
                savedColors = new HashMap<>();
            }
        }
        colorBeanArrayList.clear();
        mColorBeanHashMap.clear();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Row-major order, which BackgroundSurfaceView reads back with index % width.
                int index = j * width + i;
                int pixel = pixels[index];
                boolean blank = BitmapTool.isBlank(pixel);
                // Forced opaque so it matches the color map's keys, which getColorFromBitmap also
                // counts with full alpha.
                int color = blank ? Color.WHITE : pixel | 0xFF000000;
                Integer drawColor = savedColors.get(String.valueOf(index));
                // A drawColor of 0 marks a cell not yet colored.
                ColorBean colorBean = new ColorBean(index, blank ? 0 : colorMapSparseIntArray.get(color),
                        color, blank ? Color.WHITE : BitmapTool.toGray(color), drawColor == null ? 0 : drawColor,
                        new RectF(i * squareSize, j * squareSize, (i + 1) * squareSize, (j + 1) * squareSize));
                colorBeanArrayList.add(colorBean);
                mColorBeanHashMap.put(index, colorBean);
            }
        }
    }

    public String getBitmapFileName() {
        return bitmapFileName;
    }

    /**
     * The fields themselves are returned, so callers share these lists with this object.
     */
    public ArrayList<ColorBean> getColorBeanArrayList() {
        return colorBeanArrayList;
    }

    public HashMap<Integer, ColorBean> getmColorBeanHashMap() {
        return mColorBeanHashMap;
    }

    public ArrayList<Integer> getClickSquareList() {
        return clickSquareList;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getSquareSize() {
        return squareSize;
    }

    public float getMinScale() {
        return minScale;
    }
}
