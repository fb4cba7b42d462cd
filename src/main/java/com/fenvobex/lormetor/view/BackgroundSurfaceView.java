/*
 * Animates a finished coloring on the view's canvas, using the cells built by PixelGameTool.
 * Setters hand it the cells, their index map, the coloring order and the gif settings. Becoming
 * visible resets the replay and posts run, which advances replayIndex and then gifIndex and
 * redraws every FRAME_TIME until both reach their end. onDraw centers the picture and paints
 * either the current gif frame or the gray picture with the first replayIndex colored cells.
 */
package com.fenvobex.lormetor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.fenvobex.lormetor.bean.ColorBean;
import com.fenvobex.lormetor.tools.GifUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Plays the coloring replay while shown: the cells appear in the order they were colored, over
 * the gray picture if asked, in about three seconds, then the last frame stays. A finished
 * animated picture then plays its frames (the files of its folder in the cache). Each frame is
 * drawn on the view, which covers the surface.
 */
public class BackgroundSurfaceView extends SurfaceView implements Runnable {
    /**
     * About 30 frames a second.
     */
    private static final long FRAME_TIME = 33;

    private final Paint paint = new Paint();
    private int squareSize;
    private int width;
    private ArrayList<ColorBean> mColorBeanArrayList = new ArrayList<>();
    private HashMap<Integer, ColorBean> mColorBeanHashMap = new HashMap<>();
    private ArrayList<Integer> clickSquareList = new ArrayList<>();
    private boolean isFinish;
    private boolean isGif;
    private String gifFileName;
    private boolean isDrawGrayBackground = true;
    private int replayIndex;
    private int gifIndex = -1;
    private File[] gifFrames;

    public BackgroundSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Removing the callback first means a repeated call does not start a second loop.
        removeCallbacks(this);
        if (visibility == VISIBLE) {
            replayIndex = 0;
            gifIndex = -1;
            File dir = new File(getContext().getCacheDir(), String.valueOf(gifFileName));
            // isGif, isFinish and gifFileName are read here, so their setters must run before the
            // view is shown. listFiles gives null when the folder cannot be listed, and then no
            // gif plays.
            gifFrames = isGif && isFinish && dir.isDirectory() ? dir.listFiles() : null;
            if (gifFrames != null) {
                // The listing comes in no set order: the frames play in the order of their names.
                Arrays.sort(gifFrames);
            }
            post(this);
        }
    }

    /** Shown with its screen, it plays as when made visible. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view made visible before it was attached has its loop reset and started again here.
        if (getVisibility() == VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /** One frame of the replay. */
    @Override
    public void run() {
        if (replayIndex < clickSquareList.size()) {
            // A step of size / 90 finishes in about 90 frames, or 3 s: 450 cells go 5 at a time.
            // Under 180 cells the step is 1, so 50 cells take 50 frames.
            replayIndex = Math.min(clickSquareList.size(), replayIndex + Math.max(1, clickSquareList.size() / 90));
        } else if (gifFrames != null && gifIndex < gifFrames.length - 1) {
            gifIndex++;
        } else {
            // Nothing is posted again, so the loop stops and the view keeps showing its last
            // state.
            return;
        }
        invalidate();
        postDelayed(this, FRAME_TIME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);
    }

    private void drawFrame(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // width stays zero until setWidth is called, and this check also guards the modulo and
        // division by width.
        if (width <= 0) {
            return;
        }
        canvas.save();
        int rows = mColorBeanArrayList.size() / width;
        // Centers the picture: a 1500 px tall view holding 30 rows of 27 px is shifted down by
        // (1500 - 810) / 2 = 345.
        canvas.translate((getWidth() - width * squareSize) / 2f, (getHeight() - rows * squareSize) / 2f);
        if (gifIndex >= 0) {
            // The frame file is read and drawn again on every draw, its pixels laid out width to a
            // row.
            Bitmap frame = GifUtils.generateGifOtherFrame(GifUtils.getPixelFromFile(gifFrames[gifIndex]), width, squareSize);
            canvas.drawBitmap(frame, 0, 0, null);
        } else {
            if (isDrawGrayBackground) {
                for (ColorBean colorBean : mColorBeanArrayList) {
                    // -1 is Color.WHITE, the gray given to blank cells, so those cells are left
                    // white.
                    if (colorBean.getGrayColor() != -1) {
                        paint.setColor(colorBean.getGrayColor());
                        // setAlpha must follow setColor, because setColor also sets the alpha.
                        paint.setAlpha(120);
                        drawCell(canvas, colorBean.getIndex());
                    }
                }
            }
            for (int k = 0; k < replayIndex; k++) {
                ColorBean colorBean = mColorBeanHashMap.get(clickSquareList.get(k));
                // A drawColor of 0 means the cell was never colored, and -1 is white. setColor
                // here restores each color's own alpha after the gray pass.
                if (colorBean != null && colorBean.getDrawColor() != 0 && colorBean.getDrawColor() != -1) {
                    paint.setColor(colorBean.getDrawColor());
                    drawCell(canvas, colorBean.getIndex());
                }
            }
        }
        canvas.restore();
    }

    private void drawCell(Canvas canvas, int index) {
        int x = index % width;
        int y = index / width;
        canvas.drawRect(x * squareSize, y * squareSize, (x + 1) * squareSize, (y + 1) * squareSize, paint);
    }

    public void setSquareSize(int squareSize) {
        this.squareSize = squareSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setmColorBeanArrayList(ArrayList<ColorBean> mColorBeanArrayList) {
        this.mColorBeanArrayList = mColorBeanArrayList;
    }

    public void setmColorBeanHashMap(HashMap<Integer, ColorBean> mColorBeanHashMap) {
        this.mColorBeanHashMap = mColorBeanHashMap;
    }

    public void setClickSquareList(ArrayList<Integer> clickSquareList) {
        this.clickSquareList = clickSquareList;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public void setGifFileName(String gifFileName) {
        this.gifFileName = gifFileName;
    }

    public void setDrawGrayBackground(boolean drawGrayBackground) {
        isDrawGrayBackground = drawGrayBackground;
        // Unlike the other setters, this one redraws at once.
        invalidate();
    }
}
