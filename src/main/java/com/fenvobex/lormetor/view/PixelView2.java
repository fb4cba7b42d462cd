/*
 * Runs the canvas for a paint-by-number grid. Each cell is a ColorBean, kept both in a map keyed
 * by row * width + column and in a list. Cells are painted into an offscreen square bitmap one
 * device width wide, and onDraw shows it through drawMatrix, which setScale and setTranslation
 * move and checkBorderWhenTranslate pulls back into bounds. Taps go through fillColorToSameArea
 * and add cell indices to clickSquareList. saveBitmapToDatabase stores that list as JSON, and
 * image2Mp4 replays it into a 400 by 400 video in stages on a worker thread. Call the setters,
 * setWidth above all, before generateCanvas, drawPixel or image2Mp4, since those read the grid
 * size, minScale and the cell collections.
 */
package com.fenvobex.lormetor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvobex.lormetor.bean.ColorBean;
import com.fenvobex.lormetor.constants.FilePathConstants;
import com.fenvobex.lormetor.dao.GreenDaoUtils;
import com.fenvobex.lormetor.dao.UserColorProperty;
import com.fenvobex.lormetor.gpmedialibrary.IMediaVideoListener;
import com.fenvobex.lormetor.gpmedialibrary.MediaVideoGenerator;
import com.fenvobex.lormetor.tools.BitmapTool;
import com.fenvobex.lormetor.tools.GifUtils;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.lormetor.tools.Utils;
import com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity.EditActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The view keeps no copy of the cell data: the beans in the map and list, and the click list
 * passed to the setters, are read and changed in place.
 */
public class PixelView2 extends ImageView {

  private Paint squareFillPaint;//涂色画笔 可能可以用矩形代替
  private Paint clearPaint;//擦除画笔
  private Paint refreshPaint;//用于擦除用画笔
  private Paint videoPaint;//用于视频制作用画笔
  private Paint drawPaint;//涂色使用画笔
  private int newColor;//当前要填的色块颜色
  private boolean isClearColor;//是否是擦除模式 true 是擦除模式

  /**
   * Built on the worker thread in Image2VideoThread.run, so it stays null until that thread has
   * started, and cancleGenVideo does nothing before then.
   */
  private MediaVideoGenerator mediaVideoGenerator;
  /**
   * 填充或擦除被点击的色块
   *
   * @param shapeIndex
   */
  public void fillColorToSameArea(int shapeIndex) {

    // Erase mode draws only on pixelCanvas and leaves the bean's draw color as it is. A numbered
    // cell gets white and then its faded gray hint back, and a cell numbered 0 stays white.
    // Nothing here calls invalidate, so the change shows on the view's next redraw.
    if (isClearColor) {
      if (mColorBeanHashMap.get(shapeIndex).getColorNum() != 0) {
        clearRect(mColorBeanHashMap.get(shapeIndex));
        drawGrayRect(mColorBeanHashMap.get(shapeIndex));
      } else {
        clearRect(mColorBeanHashMap.get(shapeIndex));
      }
    } else { //涂色
      // In paint mode, an index that has no bean is ignored.
      if (mColorBeanHashMap.get(shapeIndex) != null) {
        // This method never sets a draw color, so a tap is recorded only if the bean already has a
        // non-zero one and its number equals clickNum. A cell tapped twice is added twice.
        if (clickNum == mColorBeanHashMap.get(shapeIndex).getColorNum()
            && mColorBeanHashMap.get(shapeIndex).getDrawColor() != 0) {
          clickSquareList.add(shapeIndex);//保存被点击的色块下标
        }
        //擦除后的色块重新画灰色
        if (mColorBeanHashMap.get(shapeIndex).getDrawColor() == -1 && mColorBeanHashMap.get(shapeIndex).getColorNum() != 0) {
          clearRect(mColorBeanHashMap.get(shapeIndex));
          drawGrayRect(mColorBeanHashMap.get(shapeIndex));
        } else {
          drawColorRect(mColorBeanHashMap.get(shapeIndex));
        }
      }
    }
  }

  /**
   * 把所有色块填为原色
   */
  public void finishAllColor() {
    // Expects a bean at every index from 0 to width * height - 1. The loop runs column by column,
    // with x outer, so numbered cells enter the click list in that order, and the replay fills the
    // picture column by column. Cells already in the list are added again.
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        // Row-major key, for example width 20, column 3, row 2 gives 43.
        int shapeIndex = j * width + i;
        ColorBean colorBean = mColorBeanHashMap.get(shapeIndex);
        colorBean.setDrawColor(colorBean.getOriginalColor());
        if (colorBean.getColorNum() != 0) {
          clickSquareList.add(shapeIndex);//保存被点击的色块下标
        }
        drawColorRect(mColorBeanHashMap.get(shapeIndex));
      }
    }
    // One invalidate after the whole grid is painted, not one per cell.
    invalidate();
  }

  // Paints the cell white
  private void clearRect(ColorBean colorBean) {
    // colorRect is in pixelCanvas coordinates. The bean itself is not changed.
    pixelCanvas.drawRect(colorBean.getColorRect(), clearPaint);
  }

  /**
   * Saves the work as saveBitmapToDatabase() does; the picture's tag doesn't change what is kept.
   */
  public void saveBitmapToDatabase(String tag) {
    saveBitmapToDatabase();
  }

  // Stops a replay video being made
  public void cancleGenVideo() {
    // Only asks the generator to cancel. The worker thread and its callbacks decide what happens
    // next.
    if (mediaVideoGenerator != null) {
      mediaVideoGenerator.cancel();
    }
  }

  /**
   * Returns the live matrix, so any change a caller makes to it moves the picture at the next
   * onDraw.
   */
  public Matrix getDrawMatrix() {
    return drawMatrix;
  }

  //保存完成图和涂色记录
  public void saveBitmapToDatabase() {
    // Renders a fresh picture at scale pixels per cell and saves it as bitmapFileName + "finish".
    // It then writes the index-to-draw-color map and the click list as JSON strings into a
    // UserColorProperty through GreenDaoUtils.
    try {
      // Both divisions are integer. For example, a device width of 1080 with dip2px(30) returning
      // 90 and width 30 gives (990 / 30) / 2 = 16 pixels per cell. A grid wider than the first
      // quotient gives scale 0, createBitmap then throws, and the catch below ends the save.
      int scale = ((Utils.getDeviceWidth() - Utils.dip2px(30)) / width) / 2;
      //数字画板
      Bitmap drawBitmap = Bitmap.createBitmap(width * scale, height * scale, Bitmap.Config.ARGB_8888);
      Canvas drawCanvas = new Canvas(drawBitmap);
      drawCanvas.drawColor(Color.WHITE);
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      for (int i = 0; i < width; i++) {
        for (int j = 0; j < height; j++) {
          // A painted cell keeps its own color, including -1, which shows as white. An unpainted
          // cell, with draw color 0, uses its gray at alpha 240. setColor also replaces the alpha,
          // so the 240 does not carry into the next painted cell.
          if (mColorBeanHashMap.get(j * width + i).getDrawColor() != 0) {
            paint.setColor(mColorBeanHashMap.get(j * width + i).getDrawColor());
          } else {
            paint.setColor(mColorBeanHashMap.get(j * width + i).getGrayColor());
            paint.setAlpha(240);
          }
          drawCanvas.drawRect(i * scale, j * scale, i * scale + scale, j * scale + scale, paint);
        }
      }
      BitmapTool.saveBitmap(mActivity, bitmapFileName + "finish", drawBitmap);
      // drawBitmap is a local bitmap made above, so it is recycled once written to free its
      // pixels.
      if (drawBitmap != null && drawBitmap != pixelBitmap && !drawBitmap.isRecycled()) {
        drawBitmap.recycle();
      }
      ObjectMapper objectMapper = new ObjectMapper();
      objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      HashMap<Integer, Integer> saveColorHashMap = new HashMap<>();
      // Keys come from each bean's getIndex, not its list position. Beans sharing an index keep
      // the later one's color.
      for (int i = 0; i < mColorBeanArrayList.size(); i++) {

        saveColorHashMap.put(mColorBeanArrayList.get(i).getIndex(), mColorBeanArrayList.get(i).getDrawColor());
      }
      String colorDesc = objectMapper.writeValueAsString(saveColorHashMap);
      // isFree, price and id are fixed values here, so every saved record carries the same three.
      boolean isFree = true;
      String price = "";
      String id = "";
      if (id == null) {
        id = "";
      }
      // Serialized in tap order, duplicates included, so the replay can be rebuilt from the saved
      // record.
      String saveClick = objectMapper.writeValueAsString(clickSquareList);
      // The first UserColorProperty argument is false when the file name contains "or8" and true
      // otherwise. All other fields are the same in both branches.
      if (bitmapFileName.contains("or8")) {
        GreenDaoUtils.insertUserPage(new UserColorProperty(false, bitmapFileName + "finish", colorDesc, isFree, price, id, saveClick));
      } else {
        GreenDaoUtils.insertUserPage(new UserColorProperty(true, bitmapFileName + "finish", colorDesc, isFree, price, id, saveClick));
      }
    } catch (Exception e) {
    }
  }

  public PixelView2(Context context) {
    // Chains to the three-argument constructor, so all paths set mActivity and run initPaint.
    this(context, null);
  }

  public PixelView2(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PixelView2(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The context must be an EditActivity, or this cast throws ClassCastException while the
    // view is being built.
    mActivity = (EditActivity) context;
    // Creates the paints and drawMatrix here, so both exist before any setter, resetPosition or
    // setScale runs.
    initPaint();
  }

  /**
   * Calling this again replaces every paint and gives drawMatrix a fresh identity matrix, which
   * drops the current zoom until resetPosition runs.
   */
  public void initPaint() {

    //涂色画笔 可能用矩形代替
    squareFillPaint = new Paint();
    squareFillPaint.setStyle(Paint.Style.FILL);
    //用于视频制作用画笔
    videoPaint = new Paint();
    videoPaint.setStyle(Paint.Style.FILL);
    //涂色画笔 可能用矩形代替
    drawPaint = new Paint();
    drawPaint.setStyle(Paint.Style.FILL);
    //本画笔只用于擦除涂色画笔的颜色
    clearPaint = new Paint();
    clearPaint.setStyle(Paint.Style.FILL);
    // The only paint with a fixed color. The others are recolored for each cell they draw.
    clearPaint.setColor(Color.WHITE);

    refreshPaint = new Paint();
    refreshPaint.setStyle(Paint.Style.FILL);

    drawMatrix = new Matrix();
  }

  // 绘制一个方格，以固定宽高显示
  private float squareSize;//正方形宽高

  /**
   * Together with width, fixes the key range 0 to width * height - 1 for the map, rectSparseArray
   * and clickSquareList entries.
   */
  private int height;//方格在Y轴有几个
  private int width;//方格在X轴有几个
  /**
   * Starts at -1. fillColorToSameArea records a tap only when this equals the cell's number.
   */
  private int clickNum = -1;//被点击的数字 判断是否同一数字
  /**
   * Shared by reference with whoever set it. fillColorToSameArea and finishAllColor append to it,
   * and the save, album and video code read it, the video code on its worker thread.
   */
  private ArrayList<Integer> clickSquareList;//被点击过的色块的下标 - 视频使用
  //视频宽度是能均分的 400
  private float videoSquareSize = 10f;//视频中每个色块的边长
  private float minScale;//最小缩放系数 用于修改实际图片大小
  /**
   * Set by resetPosition. checkBorderWhenTranslate also uses them to build its bounds when
   * resetPosition has not run yet.
   */
  private float xOffset, yOffset;
  /**
   * Read once, when the view is created. pixelBitmap is this many pixels square, and colorRect
   * values are expected in that space.
   */
  private int deviceWidth = Utils.getDeviceWidth();
  //  渲染图
  private Bitmap pixelBitmap;
  /**
   * Null until generateCanvas succeeds, and null again after release. drawPixel checks it, but
   * reset and the cell painters expect it to be set.
   */
  private Canvas pixelCanvas;
  //GIF帧文件清单
  private ArrayList<File> gifFileList;
  //边界矩形
  private RectF localRectF;
  //矩阵缩放和矩阵平移
  private Matrix drawMatrix;
  //生成视频的线程
  private Image2VideoThread image2VideoThread;
  private Bitmap videoBitmap;
  //颜色和色块关系缓存 用于帧绘制使用
  private ArrayList<ColorBean> mColorBeanArrayList;
  //颜色和色块关系缓存 用于单击事件使用
  private HashMap<Integer, ColorBean> mColorBeanHashMap;
  //颜色和下标图
  private SparseIntArray colorMapSparseIntArray;

  private String bitmapFileName;
  private String gifFileName;
  /**
   * Set in the constructor and cleared by release. The video callbacks check it for null before
   * reporting.
   */
  private EditActivity mActivity;

  public void setGifFileName(String fileName) {
    // Names the cache subdirectory that image2Mp4 lists GIF frame files from.
    this.gifFileName = fileName;
  }

  public void generateCanvas() {
    // RGB_565 keeps no alpha channel, so the translucent gray hints blend into the white already
    // drawn there. On OutOfMemoryError, pixelBitmap keeps its previous value, possibly null, and
    // onDraw then draws nothing. Call setMinScale first: resetPosition uses minScale, and at its
    // default of 0 the picture shrinks to nothing.
    try {
      pixelBitmap = Bitmap.createBitmap(deviceWidth, deviceWidth, Bitmap.Config.RGB_565);
      pixelCanvas = new Canvas(pixelBitmap);
      //绘制画布坐标位置
      resetPosition();
    } catch (OutOfMemoryError oom) {
    }
  }

  //重置保存时的图片位置
  public void resetSavePosition() {

    // Fits the picture into the screen height left after fixed top and bottom bands. For example,
    // a 2340 by 1080 screen with dip2px(280) = 840 and dip2px(80) = 240 gives 1260 / 1080, about
    // 1.167, and an xOffset of -90.
    drawMatrix.reset();
    float scale = (float) (Utils.getDeviceHeight() - Utils.dip2px(280) - Utils.dip2px(80)) / deviceWidth;

    drawMatrix.postScale(scale, scale);

    // These locals shadow the fields, and localRectF is left alone, so a later setScale or
    // setTranslation still clamps to the bounds from resetPosition.
    float xOffset = (Utils.getDeviceWidth() - deviceWidth * scale) / 2;
    float yOffset = (Utils.getDeviceHeight() - Utils.dip2px(280) - deviceWidth * scale) / 2 + Utils.dip2px(70);
    drawMatrix.postTranslate(xOffset, yOffset);
  }

  /**
   * Repaints every cell from the list. A draw color of -1 or 0 shows the gray hint, and any other
   * shows the color. The caller must invalidate to show it.
   */
  public void drawPixel() {
    if (pixelCanvas != null) {
      pixelCanvas.drawColor(Color.WHITE);
      int length = mColorBeanArrayList.size();
      for (int i = 0; i < length; i++) {
        ColorBean colorBean = mColorBeanArrayList.get(i);
        clearRect(colorBean);
        if (colorBean.getDrawColor() == -1 || colorBean.getDrawColor() == 0) {
          drawGrayRect(colorBean);
        } else {
          drawColorRect(colorBean);
        }
      }
    }
  }

  //画灰色底
  private void drawGrayRect(ColorBean colorBean) {
    // Skips a gray of -1 or 0. setAlpha comes after setColor because setColor overwrites the
    // alpha.
    if (colorBean.getGrayColor() != -1 && colorBean.getGrayColor() != 0) {
      squareFillPaint.setColor(colorBean.getGrayColor());
      squareFillPaint.setAlpha(120);
      pixelCanvas.drawRect(colorBean.getColorRect(), squareFillPaint);
    }
  }

  //画涂色的颜色
  private void drawColorRect(ColorBean colorBean) {
    // A draw color of 0 leaves the cell untouched. Otherwise the cell is whitened first, so a
    // translucent color does not mix with the gray or an earlier color under it.
    if (colorBean.getDrawColor() != 0) {
      clearRect(colorBean);
      //分配画笔颜色 画笔唯一
      drawPaint.setColor(colorBean.getDrawColor());
      pixelCanvas.drawRect(colorBean.getColorRect(), drawPaint);
    }
  }

  //重置操作区域 - 用于设置矩阵
  public void resetPosition() {
    // Picks a bottom band by screen width, then places the picture. For example, at 1080 by 2340
    // with dip2px at three pixels per unit, 1080 <= 1200 gives a margin of 96, and yOffset = (2340
    // - 546 - 1080 - 96) / 2 + 180 = 489, all in integer arithmetic.
    int bottomMargin;
    if (Utils.getDeviceWidth() <= Utils.dip2px(400)) { //小屏幕
      bottomMargin = Utils.dip2px(32);
    } else if (Utils.getDeviceWidth() <= Utils.dip2px(720)) {
      bottomMargin = Utils.dip2px(50);
    } else {
      bottomMargin = Utils.dip2px(90);
    }
    //订阅用户不留底部边距
    if (SandboxSPF.getInstance().isUserSubscription()) {
      bottomMargin = 0;
    }
    drawMatrix.reset();
    // Centers the scaled square horizontally. Example: deviceWidth 1080 and minScale 0.9 give 54 px.
    xOffset = (deviceWidth - deviceWidth * minScale) / 2;
    yOffset = (Utils.getDeviceHeight() - Utils.dip2px(182) - deviceWidth - bottomMargin) / 2 + Utils.dip2px(60);
    // Bounds that checkBorderWhenTranslate holds the picture against: the whole picture at minScale.
    localRectF = new RectF(xOffset, yOffset, xOffset + Utils.getDeviceWidth() * minScale, yOffset + Utils.getDeviceWidth() * minScale);
    //矩阵缩放
    drawMatrix.postScale(minScale, minScale);
    drawMatrix.postTranslate(xOffset, yOffset);
  }

  //绘制画布
  @Override
  protected void onDraw(Canvas canvas) {
    // The grid bitmap is drawn over whatever ImageView draws, and nothing appears until
    // generateCanvas has made pixelBitmap.
    super.onDraw(canvas);
    if (drawMatrix != null && pixelBitmap != null) {
      //全景的Bitmap - 根据放大矩阵拿图片
      canvas.drawBitmap(pixelBitmap, drawMatrix, null);
    }
  }

  private float getScaleMatrixScaleX(Matrix scaleMatrix) {
    float[] mMatrixValues = new float[9];
    scaleMatrix.getValues(mMatrixValues);
    return mMatrixValues[Matrix.MSCALE_X];
  }

  private HashMap<Integer, SoftReference<Bitmap>> gifHashMap;
  /**
   * Concurrent because image2Mp4's background thread fills it while the video thread reads it.
   * Soft references let memory pressure drop frames, and onFrameGenerate rebuilds any missing
   * frame and puts it back.
   */
  private ConcurrentHashMap<Integer, SoftReference<Bitmap>> videoGifHashMap;
  /**
   * When true, the video frames in the finished, replay and hold stages start from the faded gray
   * grid drawn by drawOriginalBitmap.
   */
  private boolean isDrawGrayBackground;

  //关于视频
  private SparseArray<RectF> rectSparseArray;

  private int videoIndex = 0;
  /**
   * Counts taps shown during the replay, then keeps counting through the hold frames that follow.
   */
  private int recordIndex = 0;
  private int gifIndex = 0;
  /**
   * Position in gifFileList of the GIF frame being written. perFileNum counts its repeats and
   * videoRepeatCount counts whole passes.
   */
  private int recordGifIndex = 0;
  private int videoRepeatCount = 0;
  private ArrayList<String> logoList;
  private ArrayList<Bitmap> logoBitmapList;
  private Matrix logoMatrix;
  private int logoIndex = 0;
  private int perFileNum = 0;//每个GIF帧重复写入的计数
  private int perLogoCount = 0;//每张LOGO写三次
  /**
   * Frames spent on the first logo before the logo animation begins, up to 8.
   */
  private int logRepeatCount = 0;
  private boolean isGif;
  private boolean isFinish;
  private int videoWidth;
  private int videoHeight;
  /**
   * Frames of the finished picture written so far. The video opens with 50 of them.
   */
  private int drawFinishTemplateCount;
  /**
   * Holds the last bitmap from getAlbumBitmap. release recycles it, so a caller must not use it
   * afterwards.
   */
  private Bitmap albumBitmap;

  /**
   * Stays 1 unless the estimate in Image2VideoThread exceeds 2000 frames.
   */
  private int jumpframe = 1;//每帧前进的点击色块数

  public void setWidth(int width) {
    // Besides the width, this sets the video geometry, replaces the logo and rectangle collections
    // with new empty ones, and decodes the ten logo resources. It needs mActivity, so it only
    // works after the constructor. Since rectSparseArray starts empty again, the next image2Mp4
    // rebuilds it.
    this.width = width;
    // For example, width 30 gives about 13.33, so cell edges fall between whole pixels.
    videoSquareSize = 400f / width;
    videoWidth = 400;
    videoHeight = 400;
    logoMatrix = new Matrix();
    logoList = new ArrayList<>();
    logoBitmapList = new ArrayList<>();
    rectSparseArray = new SparseArray<>();
    logoList.add("logomovie1");
    logoList.add("logomovie2");
    logoList.add("logomovie3");
    logoList.add("logomovie4");
    logoList.add("logomovie5");
    logoList.add("logomovie6");
    logoList.add("logomovie7");
    logoList.add("logomovie8");
    logoList.add("logomovie9");
    logoList.add("logomovie10");
    for (int i = 0; i < logoList.size(); i++) {
      // A logo that decodes to null is skipped, so the list can hold fewer than ten bitmaps.
      Bitmap logoBitmap = BitmapTool.decodeResource(mActivity, logoList.get(i), videoWidth);
      if (logoBitmap != null) {
        // Both branches end at 400 by 400. A wider bitmap is resized directly. A smaller one is
        // scaled up by matrix, for example 200 by 200 with factors 2 and 2.
        if (logoBitmap.getWidth() > videoWidth) {
          logoBitmap = Bitmap.createScaledBitmap(logoBitmap, videoWidth, videoHeight, true);
        } else {
          Matrix matrix = new Matrix();
          matrix.postScale((float) videoWidth / (float) logoBitmap.getWidth(), (float) videoHeight / (float) logoBitmap.getHeight());
          logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
        }
        logoBitmapList.add(logoBitmap);
      }
    }
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setSquareSize(int squareSize) {
    this.squareSize = squareSize;
  }

  public void setMinScale(float minScale) {
    this.minScale = minScale;
  }

  public void setClickSquareList(ArrayList<Integer> clickSquareList) {
    // Keeps the caller's list itself, so later taps append to it.
    this.clickSquareList = clickSquareList;
  }

  public void setBitmapFileName(String drawFileName) {
    this.bitmapFileName = drawFileName;
  }

  public void setmColorBeanHashMap(HashMap<Integer, ColorBean> mColorBeanHashMap) {
    this.mColorBeanHashMap = mColorBeanHashMap;
  }

  public void setmColorBeanArrayList(ArrayList<ColorBean> mColorBeanArrayList) {
    this.mColorBeanArrayList = mColorBeanArrayList;
  }

  public void setColorMapSparseIntArray(SparseIntArray colorMapSparseIntArray) {
    this.colorMapSparseIntArray = colorMapSparseIntArray;
  }

  public void reset() {
    // Whitens the canvas without redrawing any cell and puts back the starting zoom. pixelCanvas
    // must already exist.
    pixelCanvas.drawColor(Color.WHITE);
    resetPosition();
    //更新矩阵
    invalidate();
  }

  public void setDrawGrayBackground(boolean drawGrayBackground) {
    isDrawGrayBackground = drawGrayBackground;
  }

  public void image2Mp4() {
    //重置视频帧计数
    drawFinishTemplateCount = 0;
    jumpframe = 1;
    perFileNum = 0;
    recordGifIndex = 0;
    videoIndex = 0;
    videoRepeatCount = 0;
    gifIndex = 0;
    recordIndex = 0;
    logoIndex = 0;
    perLogoCount = 0;
    logRepeatCount = 0;
    // gifFileList is only replaced here. Otherwise it keeps whatever an earlier call left, which
    // is null on first use.
    if (isGif && isFinish) {
      gifFileList = new ArrayList<>();
      File dir = new File(mActivity.getCacheDir().getAbsolutePath() + "/" + gifFileName);
      if (dir.exists()) {
        if (dir.isDirectory()) {
          if (dir.listFiles() != null && dir.listFiles().length > 0) {
            File[] files = dir.listFiles();
            // The listing comes in no set order: the frames play in the order of their names.
            Arrays.sort(files);
            gifHashMap = new HashMap<>();
            videoGifHashMap = new ConcurrentHashMap<>();
            for (int q = 0; q < files.length; q++) {
              // File names starting with "._" are left out of the frame list.
              if (!files[q].getName().startsWith("._")) {
                gifFileList.add(files[q]);
              }
            }
            //后台预先生成GIF帧
            new Thread(new Runnable() {
              @Override
              public void run() {
                // Frames are stored under their position in gifFileList, the same key
                // recordGifIndex reads.
                for (int i = 0; i < gifFileList.size(); i++) {
                  videoGifHashMap.put(
                      i,
                      new SoftReference<>(GifUtils.generateGifOtherFrame(
                          GifUtils.getPixelFromFile(gifFileList.get(i)), width, (int) videoSquareSize))
                  );
                }
              }
            }).start();
          }
        }
      }
    }
    // Built only while the array is empty, so once per setWidth. If setWidth was never called, the
    // array is null and this step is skipped.
    if (rectSparseArray != null && rectSparseArray.size() <= 0) {
      for (int i = 0; i < width; i++) {
        for (int j = 0; j < height; j++) {
          rectSparseArray.put(j * width + i, new RectF(i * videoSquareSize, j * videoSquareSize,
              i * videoSquareSize + videoSquareSize,
              j * videoSquareSize + videoSquareSize));
        }
      }
    }
    image2VideoThread = new Image2VideoThread();
    image2VideoThread.start();
  }

  public void startPlayVideo() {
  }

  /**
   * Creates the generator, deletes any old output, sets 36 frames per second, estimates the video
   * length from the tap and GIF counts, and starts generation. onFrameGenerate then draws each
   * frame according to the counters image2Mp4 reset.
   */
  class Image2VideoThread extends Thread {
    @Override
    public void run() {
      // The output is named after bitmapFileName, in VIDEO_SAVE_PATH under external storage.
      File out = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FilePathConstants.VIDEO_SAVE_PATH, bitmapFileName + ".mp4");
      mediaVideoGenerator = new MediaVideoGenerator(new IMediaVideoListener() {
        @Override
        public void onProgressChange(String progress) {
        }

        @Override
        public void onFrameGenerate(Canvas canvas) {

          // stage-0 前50帧绘制完成图
          if (drawFinishTemplateCount < 50) {
            //底板
            canvas.drawColor(Color.WHITE);
            //灰色模板
            if (isDrawGrayBackground) {
              drawOriginalBitmap(canvas);
            }
            for (int x = 0; x < width; x++) {
              for (int y = 0; y < height; y++) {
                ColorBean colorBean = mColorBeanHashMap.get(y * width + x);
                if (colorBean != null && colorBean.getDrawColor() != -1 && colorBean.getDrawColor() != 0) {
                  videoPaint.setColor(colorBean.getDrawColor());
                  canvas.drawRect(x * videoSquareSize, y * videoSquareSize, x * videoSquareSize + videoSquareSize,
                      y * videoSquareSize + videoSquareSize,
                      videoPaint
                  );
                }
              }
            }
            drawFinishTemplateCount++;
          } else if (recordIndex <= clickSquareList.size()) { //stage-1 按点击顺序逐步绘制
            canvas.drawColor(Color.WHITE);
            if (isDrawGrayBackground) {
              drawOriginalBitmap(canvas);
            }
            for (int k = 0; k < recordIndex; k++) {
              // Uses each bean's current draw color, not the color it had when tapped. Duplicate
              // taps redraw the same rectangle.
              videoPaint.setColor(mColorBeanHashMap.get(clickSquareList.get(k)).getDrawColor());
              canvas.drawRect(rectSparseArray.get(clickSquareList.get(k)), videoPaint);
            }
            recordIndex += jumpframe;

          } else if (recordIndex < clickSquareList.size() + 36) {   //stage-2 完成图停留36帧

            canvas.drawColor(Color.WHITE);
            if (isDrawGrayBackground) {
              drawOriginalBitmap(canvas);
            }
            if (mediaVideoGenerator != null) {
              mediaVideoGenerator.setUs(27777);
            }
            for (int k = 0; k < clickSquareList.size(); k++) {
              videoPaint.setColor(mColorBeanHashMap.get(clickSquareList.get(k)).getDrawColor());
              canvas.drawRect(rectSparseArray.get(clickSquareList.get(k)), videoPaint);
            }
            recordIndex++;

          } else if (gifFileList != null && gifFileList.size() > 0) {//stage-3 绘制GIF帧
            if (mediaVideoGenerator != null) {
              mediaVideoGenerator.setUs(27777);
            }
            canvas.drawColor(Color.WHITE);

            // perFileNum runs from 0 to 3, so each GIF frame fills four video frames before
            // recordGifIndex moves on.
            if (recordGifIndex < gifFileList.size() && videoRepeatCount < 4) { //每个GIF帧写入4次
              Bitmap bitmap;
              if (videoGifHashMap.get(recordGifIndex) != null && videoGifHashMap.get(recordGifIndex).get() != null) {
                bitmap = videoGifHashMap.get(recordGifIndex).get();
              } else {
                bitmap = GifUtils.generateGifOtherFrame(GifUtils.getPixelFromFile(gifFileList.get(recordGifIndex)), width, (int) videoSquareSize);
                videoGifHashMap.put(recordGifIndex, new SoftReference<>(bitmap));
              }
              canvas.drawBitmap(bitmap, 0, 0, null);
              if (perFileNum == 3) {
                perFileNum = 0;
                recordGifIndex++;
              } else {
                perFileNum++;
              }
            } else if (videoRepeatCount < 4) { //GIF整体重复播放4次
              videoRepeatCount++;
              recordGifIndex = 0;
              Bitmap bitmap;
              if (videoGifHashMap.get(recordGifIndex) != null && videoGifHashMap.get(recordGifIndex).get() != null) {
                bitmap = videoGifHashMap.get(recordGifIndex).get();
              } else {
                bitmap = GifUtils.generateGifOtherFrame(GifUtils.getPixelFromFile(gifFileList.get(recordGifIndex)), width, (int) videoSquareSize);
                videoGifHashMap.put(recordGifIndex, new SoftReference<>(bitmap));
              }
              canvas.drawBitmap(bitmap, 0, 0, null);
              recordGifIndex++;
            } else if (logRepeatCount < 8) {//进入LOGO区域 - 前8帧只显示第一个LOGO
              logRepeatCount++;
              logoIndex = 1;
              canvas.drawColor(Color.WHITE);
              if (mediaVideoGenerator != null) {
                mediaVideoGenerator.setUs(27777);
              }
              // When no logo was preloaded, the first logo is decoded again for every one of these
              // frames and is not cached.
              if (logoBitmapList.size() > 0) {
                canvas.drawBitmap(logoBitmapList.get(0), logoMatrix, null);
              } else {
                Bitmap logoBitmap = BitmapTool.decodeResource(mActivity, logoList.get(0), videoWidth);
                if (logoBitmap != null) {
                  if (logoBitmap.getWidth() > videoWidth) {
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, videoWidth, videoHeight, true);
                  } else {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) videoWidth / (float) logoBitmap.getWidth(), (float) videoHeight / (float) logoBitmap.getHeight());
                    logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
                  }
                  canvas.drawBitmap(logoBitmap, logoMatrix, null);
                }
              }
            } else { //stage4 LOGO动画
              // With an empty list, the logo at logoIndex is decoded once and cached, and on the
              // next frame the list is used. Otherwise each logo from logoIndex fills three
              // frames, with perLogoCount running 0 to 2. For example, ten logos show indices 1 to
              // 8 for 3 frames each, then index 9 until the video ends.
              canvas.drawColor(Color.WHITE);
              if (mediaVideoGenerator != null) {
                mediaVideoGenerator.setUs(27777);
              }
              if (logoBitmapList.size() <= 0) {
                Bitmap logoBitmap = BitmapTool.decodeResource(mActivity, logoList.get(logoIndex), videoWidth);
                if (logoBitmap != null) {
                  if (logoBitmap.getWidth() > videoWidth) {
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, videoWidth, videoHeight, true);
                  } else {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) videoWidth / (float) logoBitmap.getWidth(), (float) videoHeight / (float) logoBitmap.getHeight());
                    logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
                  }
                  logoBitmapList.add(logoBitmap);
                  canvas.drawBitmap(logoBitmap, logoMatrix, null);
                }
              } else if (logoIndex < logoBitmapList.size() - 1) { //每张图重复3次
                canvas.drawBitmap(logoBitmapList.get(logoIndex), logoMatrix, null);
                if (perLogoCount == 2) {
                  perLogoCount = 0;
                  logoIndex++;
                } else {
                  perLogoCount++;
                }
              } else {
                canvas.drawBitmap(logoBitmapList.get(logoBitmapList.size() - 1), logoMatrix, null);
              }
            }
          } else {
            // Same logo sequence as in the GIF branch, used when there are no GIF frames, right
            // after the hold frames.
            if (logRepeatCount < 8) {//进入LOGO区域 - 前8帧只显示第一个LOGO
              logRepeatCount++;
              logoIndex = 1;
              canvas.drawColor(Color.WHITE);
              if (mediaVideoGenerator != null) {
                mediaVideoGenerator.setUs(27777);
              }
              if (logoBitmapList.size() > 0) {
                canvas.drawBitmap(logoBitmapList.get(0), logoMatrix, null);
              } else {
                Bitmap logoBitmap = BitmapTool.decodeResource(mActivity, logoList.get(0), videoWidth);
                if (logoBitmap != null) {
                  if (logoBitmap.getWidth() > videoWidth) {
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, videoWidth, videoHeight, true);
                  } else {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) videoWidth / (float) logoBitmap.getWidth(), (float) videoHeight / (float) logoBitmap.getHeight());
                    logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
                  }
                  canvas.drawBitmap(logoBitmap, logoMatrix, null);
                }
              }
            } else { //stage4 LOGO动画
              canvas.drawColor(Color.WHITE);
              if (mediaVideoGenerator != null) {
                mediaVideoGenerator.setUs(27777);
              }
              if (logoBitmapList.size() <= 0) {
                Bitmap logoBitmap = BitmapTool.decodeResource(mActivity, logoList.get(logoIndex), videoWidth);
                if (logoBitmap != null) {
                  if (logoBitmap.getWidth() > videoWidth) {
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, videoWidth, videoHeight, true);
                  } else {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) videoWidth / (float) logoBitmap.getWidth(), (float) videoHeight / (float) logoBitmap.getHeight());
                    logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
                  }
                  logoBitmapList.add(logoBitmap);
                  canvas.drawBitmap(logoBitmap, logoMatrix, null);
                }
              } else if (logoIndex < logoBitmapList.size() - 1) { //每张图重复3次
                canvas.drawBitmap(logoBitmapList.get(logoIndex), logoMatrix, null);
                if (perLogoCount == 2) {
                  perLogoCount = 0;
                  logoIndex++;
                } else {
                  perLogoCount++;
                }
              } else {
                canvas.drawBitmap(logoBitmapList.get(logoBitmapList.size() - 1), logoMatrix, null);
              }
            }
          }
        }

        @Override
        public void onSuccess() {
          Log.d("pv==video", "success");
          if (mActivity != null) {
            mActivity.saveVideoSuccess();
            if (mActivity != null) {
              mActivity.finish();
            }
          }
        }

        @Override
        public void onError(String error) {
          Log.d("pv==video", "error" + error);
          if (mActivity != null) {
            mActivity.saveVideoFailed(String.valueOf(error));
            mActivity.finish();
            if (out != null) {
              out.delete();
            }
          }
        }
      }, 2);
      // Removes a file from an earlier export so the new video takes its place.
      if (out.exists()) {
        out.delete();
      }
      mediaVideoGenerator.setFrameRate(36);
      float timeSize;
      //按帧数估算视频秒数
      if (gifFileList != null && gifFileList.size() > 0) {
        // The division is integer before 5f is added. For example, 700 taps and 10 GIF files give
        // (700 + 120) / 36 = 22, so 27 seconds.
        timeSize = (clickSquareList.size() + gifFileList.size() * 12) / 36 + 5f;
      } else {
        timeSize = (clickSquareList.size()) / 36 + 5f;
      }
      //总帧数超过2000时计算跳帧比例并重新估算秒数
      float totalFrames = (timeSize * 36);
      if (totalFrames > 2000f) {
        // Reached only when the ratio exceeds 1, so jumpframe is then at least 4.
        jumpframe = (int) ((totalFrames / 2000f) * 4f);
        if (gifFileList != null && gifFileList.size() > 0) {
          timeSize = (clickSquareList.size() / jumpframe + gifFileList.size() * 12) / 36 + 5f;
        } else {
          timeSize = (clickSquareList.size() / jumpframe) / 36 + 5f;
        }
      }
      //点击数少于500时加长帧间隔
      if (clickSquareList.size() < 500) {
        if (mediaVideoGenerator != null) {
          mediaVideoGenerator.setUs(13888);
        }
      }
      // The 400 by 400 size matches videoWidth, videoHeight and the rectangles in rectSparseArray.
      mediaVideoGenerator.generateVideo(timeSize, 400, 400, out.getAbsolutePath());
    }
  }

  public void release() {
    // Frees the canvas bitmap, logos, cached GIF frames and album bitmap, then clears mActivity so
    // the video callbacks no longer report to it. The drawing methods cannot be used after this,
    // because pixelCanvas is null.
    Log.d("pv==release", "release");
    try {
      if (pixelBitmap != null && !pixelBitmap.isRecycled()) {
        pixelCanvas.drawColor(Color.WHITE);
        pixelBitmap.recycle();
        pixelCanvas = null;
      }
      for (int i = 0; i < logoBitmapList.size(); i++) {
        if (logoBitmapList.get(i) != null && !logoBitmapList.get(i).isRecycled()) {
          logoBitmapList.get(i).recycle();
        }
      }
      if (videoGifHashMap != null && videoGifHashMap.size() > 0) {
        // The cached frames are keyed 0 to n-1, so stepping through the indices by size reaches
        // each one.
        for (int i = 0; i < videoGifHashMap.size(); i++) {
          if (videoGifHashMap.get(i) != null) {
            if (videoGifHashMap.get(i).get() != null && !videoGifHashMap.get(i).get().isRecycled()) {
              videoGifHashMap.get(i).get().recycle();
            }
          }
        }
      }
      if (gifHashMap != null && gifHashMap.size() > 0) {
        for (int i = 0; i < gifHashMap.size(); i++) {
          if (gifHashMap.get(i) != null) {
            if (gifHashMap.get(i).get() != null && !gifHashMap.get(i).get().isRecycled()) {
              gifHashMap.get(i).get().recycle();
            }
          }
        }
      }
      if (albumBitmap != null && !albumBitmap.isRecycled()) {
        albumBitmap.recycle();
      }
      mActivity = null;
    } catch (Exception e) {

    }
  }

  //绘制视频用的灰色底图
  public void drawOriginalBitmap(Canvas canvas) {
    // Draws in video coordinates with videoPaint, recoloring it for each cell. Only a gray of -1
    // is skipped here.
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        ColorBean colorBean = mColorBeanHashMap.get(j * width + i);
        if (colorBean != null && colorBean.getGrayColor() != -1) {
          videoPaint.setColor(colorBean.getGrayColor());
          videoPaint.setAlpha(120);
          canvas.drawRect(videoSquareSize * i, videoSquareSize * j, videoSquareSize + i * videoSquareSize, videoSquareSize + j * videoSquareSize, videoPaint);
        }
      }
    }
  }

  public void setFinish(boolean finish) {
    // The GIF stage needs both this and setGif set before image2Mp4.
    isFinish = finish;
  }

  public void setGif(boolean gif) {
    isGif = gif;
  }

  public void setScale(float scale, float x, float y) {
    // Scales about the point (x, y) in view pixels with no zoom limit, then pulls the picture back
    // into bounds and redraws.
    drawMatrix.postScale(scale, scale, x, y);
    checkBorderWhenTranslate();
    invalidate();
  }

  public void setTranslation(float x, float y) {
    // x and y are a shift in screen pixels added to the current matrix.
    drawMatrix.postTranslate(x, y);
    checkBorderWhenTranslate();
    invalidate();
  }

  //平移或缩放后把画布拉回边界矩形内
  private void checkBorderWhenTranslate() {
    // Builds the bounds from the current offsets if resetPosition has not run. When the picture is
    // smaller than the bounds, both checks on an axis fire and the later one wins, so it is lined
    // up with the bottom and right edges.
    if (localRectF == null) {
      localRectF = new RectF(xOffset, yOffset, xOffset + Utils.getDeviceWidth() * minScale, yOffset + Utils.getDeviceWidth() * minScale);
    }
    RectF rectF = getMatrixRectF(drawMatrix);
    float deltaX = 0;
    float deltaY = 0;
    if (rectF.top > localRectF.top) {
      deltaY = -(rectF.top - localRectF.top);
    }
    if (rectF.bottom < localRectF.bottom) {
      deltaY = localRectF.bottom - rectF.bottom;
    }
    if (rectF.left > localRectF.left) {
      deltaX = -(rectF.left - localRectF.left);
    }
    if (rectF.right < localRectF.right) {
      deltaX = localRectF.right - rectF.right;
    }
    // Posted after the other operations, so the correction is in screen pixels. For example,
    // bounds at left 54 and a picture at left 80 give a deltaX of -26.
    drawMatrix.postTranslate(deltaX, deltaY);
  }

  private RectF getMatrixRectF(Matrix matrix) {
    // mapRect changes only the rectangle, not the matrix.
    RectF rectF = new RectF();
    // The source square matches pixelBitmap's size, so the mapped rectangle is the picture's place
    // on screen.
    rectF.set(0, 0, Utils.getDeviceWidth(), Utils.getDeviceWidth());
    matrix.mapRect(rectF);
    return rectF;
  }

  public String getPaintCompletion() {
    // Only numbered cells count toward the total. The percentage is rounded up to the next ten: 0
    // painted of 120 gives "10%", 37 of 120 (30.8) gives "40%", and anything above 90 gives
    // "100%". "0%" appears only when there are no numbered cells.
    int sum = 0, count = 0;
    if (mColorBeanArrayList != null && mColorBeanArrayList.size() > 0) {
      for (int i = 0; i < mColorBeanArrayList.size(); i++) {
        ColorBean mColorBean = mColorBeanArrayList.get(i);
        if (mColorBean != null) {
          if (mColorBean.getColorNum() != 0) {//不是空色块
            sum++;
          }
          // Only numbered cells count as done, as they alone make up the total.
          if (mColorBean.getColorNum() != 0 && mColorBean.getDrawColor() == mColorBean.getOriginalColor()) {
            count++;
          }
        }
      }
    }
    float progress = 0;
    if (sum > 0) {
      progress = (count / (float) sum) * 100;
    }
    String completion;
    if (sum <= 0) {
      completion = "0%";
    } else if (progress <= 10) {
      completion = "10%";
    } else if (progress <= 20) {
      completion = "20%";
    } else if (progress <= 30) {
      completion = "30%";
    } else if (progress <= 40) {
      completion = "40%";
    } else if (progress <= 50) {
      completion = "50%";
    } else if (progress <= 60) {
      completion = "60%";
    } else if (progress <= 70) {
      completion = "70%";
    } else if (progress <= 80) {
      completion = "80%";
    } else if (progress <= 90) {
      completion = "90%";
    } else {
      completion = "100%";
    }
    return completion;
  }

  public Bitmap getAlbumBitmap() {
    // Makes a new bitmap one device width square on each call and stores it in albumBitmap. Only
    // tapped cells are drawn, in tap order, and every other cell stays white.
    albumBitmap = Bitmap.createBitmap(Utils.getDeviceWidth(), Utils.getDeviceWidth(), Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(albumBitmap);
    canvas.drawColor(Color.WHITE);
    for (int i = 0; i < clickSquareList.size(); i++) {
      ColorBean colorBean = mColorBeanHashMap.get(clickSquareList.get(i));
      if (colorBean != null) {
        drawPaint.setColor(colorBean.getDrawColor());
        canvas.drawRect(colorBean.getColorRect(), drawPaint);
      }
    }
    return albumBitmap;
  }

  public ArrayList<Integer> getClickSquareList() {
    // Returns the live list, not a copy.
    return clickSquareList;
  }

  public void setNewColor(int newColor) {
    this.newColor = newColor;
  }

  public void setClearColor(boolean clearColor) {
    // Switches fillColorToSameArea between erasing and painting.
    isClearColor = clearColor;
  }

  public int getClickNum() {
    return clickNum;
  }

  public void setClickNum(int clickNum) {
    // Sets the number a cell must have for fillColorToSameArea to record a tap on it.
    this.clickNum = clickNum;
  }
}
