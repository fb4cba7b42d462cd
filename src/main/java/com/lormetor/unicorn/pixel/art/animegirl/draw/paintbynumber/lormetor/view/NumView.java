/*
 * Holds the picture's cells through its setters: a list in drawing order, a map from cell index to
 * cell, and the block list whose size is the count of numbers. generateCanvas then sets the text
 * size and zoom limits, and drawNum builds the per-number remaining counts and finish flags from
 * the saved cells. Touches reach a scale detector and a gesture detector. Their callbacks call
 * paintAt, which changes one cell, adjusts its number's remaining count and reports finish changes
 * to EditActivity. onDraw concatenates the draw matrix of the sibling pixel view, so cell
 * rectangles stay in picture units.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.lormetor.bean.ColorBean;
import com.fenvobex.lormetor.tools.Utils;
import com.fenvobex.lormetor.view.PixelView2;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.bean.ColorBlockBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The number layer over the pixel view: each cell's number, the cells of the chosen number
 * shaded, the colors painted so far. It takes the touches: a tap paints (or erases) a cell, a
 * long press then a drag paints every cell passed, a drag pans, a pinch zooms. The pixel view
 * follows through the editor (changeScaleAndAlpha, changePosition, syncPixelViewBehavior), and
 * this layer draws with the pixel view's matrix, so the two stay one over the other. Scales here
 * are relative to the whole picture in view (1).
 */
public class NumView extends View {
    private final EditActivity mActivity;
    private final Paint fillPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint locatePaint = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    private ArrayList<ColorBean> mColorBeanArrayList = new ArrayList<>();
    private HashMap<Integer, ColorBean> mColorBeanHashMap = new HashMap<>();
    private ArrayList<ColorBlockBean> colorBlockBeanArrayList = new ArrayList<>();
    /**
     * Cells left to color for each number, keyed from 1. paintAt adjusts it one cell at a time,
     * and changePerColorNum rebuilds it.
     */
    private final SparseIntArray perColorRemain = new SparseIntArray();
    /**
     * For each number, whether the editor was last told it is finished. updateFinishState compares
     * against it so that each change is reported once.
     */
    private final SparseBooleanArray finishedNumbers = new SparseBooleanArray();
    /**
     * Side of one cell in picture units, before the draw matrix. cellAt divides by it after
     * mapping a touch back into the picture.
     */
    private float squareSize;
    /**
     * The pixel view's matrix scale at which the whole picture fits. currentScale divides by it,
     * so a result of 1 means the whole picture is in view.
     */
    private float minScale = 1;
    private int width;
    private int height;
    /**
     * The number chosen in the palette. Its unpainted cells are shaded darker, and
     * jumpToNeedColorIndex looks for its cells first.
     */
    private int clickNum = 1;
    private int newColor;
    private boolean isClearColor;
    private boolean isSweeping;
    private boolean isPictureFinished;
    /**
     * The zoom at which a cell reaches 14 dp on screen, never below 1. expandScale and maxScale
     * derive from it.
     */
    private float textScale = 1;
    private float maxScale = 4;
    /**
     * Index of the cell outlined in red by jumpToNeedColorIndex; -1 means none. Any paint, reset
     * or addColorPaint clears it.
     */
    private int locatedIndex = -1;
    /**
     * Counts of successful paints made by tapping (singleColorCount) and by long-press sweeping
     * (continuousColorCount).
     */
    private int singleColorCount;
    private int continuousColorCount;

    public NumView(Context context) {
        this(context, null);
    }

    public NumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an EditActivity; any other context throws ClassCastException here.
        mActivity = (EditActivity) context;
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
        // A stroke width of 0 draws a one-pixel hairline whatever the matrix scale, so grid lines
        // stay thin when zoomed.
        gridPaint.setStrokeWidth(0);
        locatePaint.setStyle(Paint.Style.STROKE);
        locatePaint.setColor(Color.RED);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep following the gesture; without it,
                // scroll and long press would not arrive.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (paintAt(e.getX(), e.getY())) {
                    singleColorCount++;
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // From here on, onScroll paints every cell under the finger instead of panning.
                // onTouchEvent ends the sweep when the finger lifts or the gesture is cancelled.
                isSweeping = true;
                mActivity.shouldShowSweepMode(true);
                if (paintAt(e.getX(), e.getY())) {
                    continuousColorCount++;
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isSweeping) {
                    if (paintAt(e2.getX(), e2.getY())) {
                        continuousColorCount++;
                    }
                } else if (!scaleGestureDetector.isInProgress()) {
                    // The distances are previous position minus current, so they are negated to
                    // move the picture with the finger.
                    mActivity.changePosition(-distanceX, -distanceY);
                    invalidate();
                }
                return true;
            }
        });
        // Every tap paints, two quick taps on one cell too.
        gestureDetector.setOnDoubleTapListener(null);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector is fed first, so isInProgress is already current when the gesture
        // detector calls onScroll.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (isSweeping && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            isSweeping = false;
            mActivity.shouldShowSweepMode(false);
        }
        return true;
    }

    private Matrix drawMatrix() {
        // The matrix belongs to the PixelView2 with id main_image under this view's parent. The
        // parent must be a View holding that id, or this call throws.
        return ((PixelView2) ((View) getParent()).findViewById(R.id.main_image)).getDrawMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        drawMatrix().getValues(values);
        // For example, a matrix scale of 3 with minScale 1.5 gives 2, which is twice the
        // whole-picture size.
        return values[Matrix.MSCALE_X] / minScale;
    }

    /** Zooms by the factor about (x, y), kept between the whole picture and the closest zoom. */
    private void zoom(float factor, float x, float y) {
        float scale = currentScale();
        // The clamp keeps scale * factor between 1 and maxScale. For example, scale 3, maxScale 4
        // and a pinch factor of 2 give a factor of 4/3, landing exactly on 4.
        factor = Math.max(1 / scale, Math.min(maxScale / scale, factor));
        mActivity.changeScaleAndAlpha(maxScale, 1f, scale * factor, factor, x, y);
        // Expanding stays on offer while the new scale is below expandScale.
        mActivity.setCanExpand(scale * factor < expandScale());
        invalidate();
    }

    private float expandScale() {
        return Math.min(maxScale, textScale * 2);
    }

    /** The index of the cell under the point of this view, or -1. */
    private int cellAt(float x, float y) {
        // The touch point is mapped back through the inverted draw matrix into picture units,
        // where cells are squareSize apart.
        Matrix inverse = new Matrix();
        drawMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        int i = (int) Math.floor(point[0] / squareSize);
        int j = (int) Math.floor(point[1] / squareSize);
        // A non-positive squareSize is rejected here; the float division before this check does
        // not throw.
        if (squareSize <= 0 || i < 0 || j < 0 || i >= width || j >= height) {
            return -1;
        }
        // Indices run row by row. For example, width 10 and cell (3, 2) give 2 * 10 + 3 = 23.
        return j * width + i;
    }

    /**
     * Paints the cell at the point with the chosen color, or erases it in eraser mode. A cell is
     * done when it has its own color; a wrong color shows but leaves it to do.
     */
    private boolean paintAt(float x, float y) {
        int index = cellAt(x, y);
        ColorBean colorBean = mColorBeanHashMap.get(index);
        // Number-0 cells are not part of the coloring, and onDraw skips them too.
        if (colorBean == null || colorBean.getColorNum() == 0) {
            return false;
        }
        boolean wasDone = isDone(colorBean);
        if (isClearColor) {
            // A drawColor of 0 or -1 both mean unpainted, so erasing such a cell changes nothing
            // and reports no paint.
            if (colorBean.getDrawColor() == 0 || colorBean.getDrawColor() == -1) {
                return false;
            }
            colorBean.setDrawColor(-1);
        } else {
            // A correctly colored cell is locked against repainting, and painting the same wrong
            // color again is no change.
            if (wasDone || colorBean.getDrawColor() == newColor) {
                return false;
            }
            colorBean.setDrawColor(newColor);
        }
        locatedIndex = -1;
        mActivity.syncPixelViewBehavior(0, index);
        mActivity.changeSaveState();
        // A wrong color is still applied, but the editor is told through errorPaint.
        if (!isClearColor && !isDone(colorBean)) {
            mActivity.errorPaint();
        }
        // The count moves only when the cell's done state flips. Erasing a done cell adds 1, and
        // the right color on an undone cell subtracts 1; one wrong color over another changes
        // nothing. For example, number 2 with 1 cell left, painted right, drops to 0 and is
        // reported finished.
        if (wasDone != isDone(colorBean)) {
            perColorRemain.put(colorBean.getColorNum(), perColorRemain.get(colorBean.getColorNum()) + (wasDone ? 1 : -1));
            updateFinishState(colorBean.getColorNum());
        }
        invalidate();
        return true;
    }

    private static boolean isDone(ColorBean colorBean) {
        return colorBean.getDrawColor() == colorBean.getOriginalColor();
    }

    /** Tells the editor when a number gets finished or unfinished, and when the whole picture does. */
    private void updateFinishState(int number) {
        boolean finished = perColorRemain.get(number) == 0;
        // Only changes are reported, and the toast appears only when a number becomes finished.
        if (finished != finishedNumbers.get(number)) {
            finishedNumbers.put(number, finished);
            mActivity.changeFinishState(number, finished);
            if (finished) {
                mActivity.showFinishToast();
            }
        }
        setCount();
        // The picture counts as finished when the number of true flags equals the block count. The
        // size check keeps a picture with no flags from counting.
        boolean pictureFinished = finishedNumbers.size() > 0 && finishedCount() == colorBlockBeanArrayList.size();
        // The editor hears each transition once in each direction: showFinishWorkFlag on
        // finishing, setNotFinishState when an erase undoes it.
        if (pictureFinished && !isPictureFinished) {
            isPictureFinished = true;
            mActivity.showFinishWorkFlag();
        } else if (!pictureFinished && isPictureFinished) {
            isPictureFinished = false;
            mActivity.setNotFinishState();
        }
    }

    private int finishedCount() {
        int count = 0;
        for (int i = 0; i < finishedNumbers.size(); i++) {
            if (finishedNumbers.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    /** Counts, for each number, the cells left to color. */
    public void changePerColorNum() {
        perColorRemain.clear();
        // Every number from 1 to the block count is seeded with 0, so a number with nothing left
        // reads 0 and counts as finished.
        for (int i = 1; i <= colorBlockBeanArrayList.size(); i++) {
            perColorRemain.put(i, 0);
        }
        for (ColorBean colorBean : mColorBeanArrayList) {
            if (colorBean.getColorNum() != 0 && !isDone(colorBean)) {
                perColorRemain.put(colorBean.getColorNum(), perColorRemain.get(colorBean.getColorNum()) + 1);
            }
        }
    }

    /** After every cell got its color: every number is finished. */
    public void addColorPaint() {
        // Marks each number finished without touching perColorRemain. Unlike updateFinishState, it
        // shows no toast.
        for (int number = 1; number <= colorBlockBeanArrayList.size(); number++) {
            if (!finishedNumbers.get(number)) {
                finishedNumbers.put(number, true);
                mActivity.changeFinishState(number, true);
            }
        }
        isPictureFinished = true;
        locatedIndex = -1;
        invalidate();
    }

    /** Shows finished numbers of all numbers. */
    public void setCount() {
        mActivity.setFinishCount(finishedCount(), colorBlockBeanArrayList.size());
    }

    public void generateCanvas() {
        float cell = squareSize * minScale;
        // cell is a cell's on-screen size at whole-picture zoom. For example, a 7 px cell with 14
        // dp = 28 px gives textScale 4 and maxScale 12. Large cells give textScale 1 and maxScale
        // 4. setSquareSize and setMinScale must come first.
        textScale = cell > 0 ? Math.max(1f, Utils.dip2px(14) / cell) : 1f;
        maxScale = Math.max(4f, textScale * 3);
        // The text size is in picture units because drawing goes through the matrix, so numbers
        // grow with zoom.
        textPaint.setTextSize(squareSize * 0.55f);
    }

    /** Takes the saved state of the picture: which numbers are finished already. */
    public void drawNum() {
        // Must run after the cells and block list are set. The counts are rebuilt from scratch,
        // and only finished numbers are reported to the editor.
        changePerColorNum();
        finishedNumbers.clear();
        for (int number = 1; number <= colorBlockBeanArrayList.size(); number++) {
            boolean finished = perColorRemain.get(number) == 0;
            finishedNumbers.put(number, finished);
            if (finished) {
                mActivity.changeFinishState(number, true);
            }
        }
        isPictureFinished = finishedCount() == colorBlockBeanArrayList.size();
        setCount();
        invalidate();
    }

    /** Moves to the first cell left to color, of the chosen number if any is left, and spends a tip. */
    public void jumpToNeedColorIndex() {
        ColorBean target = null;
        for (ColorBean colorBean : mColorBeanArrayList) {
            // Takes the first undone cell in list order, and replaces it only with the first
            // undone cell of clickNum. The result is the chosen number's first cell if one is
            // left, otherwise the first of any.
            if (colorBean.getColorNum() != 0 && !isDone(colorBean)
                    && (target == null || (colorBean.getColorNum() == clickNum && target.getColorNum() != clickNum))) {
                target = colorBean;
            }
        }
        // With nothing left to color, the view does not move and no tip is spent.
        if (target == null) {
            return;
        }
        float scale = currentScale();
        if (scale < expandScale()) {
            // Zooms in to expandScale about the view's center before centering the cell, so its
            // number is readable.
            zoom(expandScale() / scale, getWidth() / 2f, getHeight() / 2f);
        }
        RectF rect = new RectF(target.getColorRect());
        drawMatrix().mapRect(rect);
        // The shift is the view center minus the cell's on-screen center. For example, a center of
        // 540 and a cell at 700 move the picture by -160.
        mActivity.changePosition(getWidth() / 2f - rect.centerX(), getHeight() / 2f - rect.centerY());
        locatedIndex = target.getIndex();
        mActivity.changeTipCountNum();
        invalidate();
    }

    public void expandView() {
        zoom(expandScale() / currentScale(), getWidth() / 2f, getHeight() / 2f);
    }

    public void reduceView() {
        // A factor of 1 / scale brings the view back to the whole picture.
        zoom(1 / currentScale(), getWidth() / 2f, getHeight() / 2f);
    }

    public void reset() {
        locatedIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mColorBeanArrayList.isEmpty() || getParent() == null) {
            return;
        }
        Matrix matrix = drawMatrix();
        // Numbers are drawn only while a cell is at least 8 dp on screen.
        boolean showText = squareSize * minScale * currentScale() >= Utils.dip2px(8);
        canvas.save();
        canvas.concat(matrix);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (ColorBean colorBean : mColorBeanArrayList) {
            if (colorBean.getColorNum() == 0) {
                continue;
            }
            RectF rect = colorBean.getColorRect();
            int drawColor = colorBean.getDrawColor();
            // A painted cell shows its color: fully opaque if it is right, at alpha 150 if it is
            // wrong.
            if (drawColor != 0 && drawColor != -1) {
                fillPaint.setColor(drawColor);
                fillPaint.setAlpha(isDone(colorBean) ? 255 : 150);
            } else {
                // An unpainted cell of the chosen number is gray at alpha 170; other unpainted
                // cells use their own gray color at alpha 70.
                fillPaint.setColor(colorBean.getColorNum() == clickNum ? Color.GRAY : colorBean.getGrayColor());
                fillPaint.setAlpha(colorBean.getColorNum() == clickNum ? 170 : 70);
            }
            canvas.drawRect(rect, fillPaint);
            canvas.drawRect(rect, gridPaint);
            if (showText && !isDone(colorBean)) {
                // Ascent is negative, so subtracting half of ascent + descent lowers the baseline
                // by half the text height and centers the number vertically.
                canvas.drawText(String.valueOf(colorBean.getColorNum()), rect.centerX(),
                        rect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
            }
        }
        ColorBean located = mColorBeanHashMap.get(locatedIndex);
        if (located != null) {
            // The outline is one eighth of a cell wide in picture units.
            locatePaint.setStrokeWidth(squareSize / 8);
            canvas.drawRect(located.getColorRect(), locatePaint);
        }
        canvas.restore();
    }

    public float getTextScale() {
        return textScale;
    }

    public int getSingleColorCount() {
        return singleColorCount;
    }

    public int getContinuousColorCount() {
        return continuousColorCount;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public void setNewColor(int newColor) {
        this.newColor = newColor;
    }

    public void setClearColor(boolean clearColor) {
        isClearColor = clearColor;
    }

    /** The editor hands on its colour map; the cells already hold their colours, so it is not kept. */
    public void setColorMapSparseIntArray(SparseIntArray colorMapSparseIntArray) {
    }

    public void setColorBlockBeanArrayList(ArrayList<ColorBlockBean> colorBlockBeanArrayList) {
        this.colorBlockBeanArrayList = colorBlockBeanArrayList;
    }

    public void setmColorBeanArrayList(ArrayList<ColorBean> mColorBeanArrayList) {
        this.mColorBeanArrayList = mColorBeanArrayList;
    }

    public void setmColorBeanHashMap(HashMap<Integer, ColorBean> mColorBeanHashMap) {
        this.mColorBeanHashMap = mColorBeanHashMap;
    }

    public void setSquareSize(float squareSize) {
        this.squareSize = squareSize;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void release() {
        // New empty collections make onDraw return early and leave cellAt finding no cell in the
        // map.
        mColorBeanArrayList = new ArrayList<>();
        mColorBeanHashMap = new HashMap<>();
    }
}
