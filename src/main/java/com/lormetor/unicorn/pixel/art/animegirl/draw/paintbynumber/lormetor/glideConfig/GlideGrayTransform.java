/*
 * Scales a Glide-loaded bitmap up into a grid of squares, one per source pixel, on a white
 * background. transform passes the source to drawPixelSquares. That method sizes each square from
 * the device width, reads colors through BitmapTool.generateGrayBitmap, and paints every non-white
 * pixel at alpha 120.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.glideConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenvobex.lormetor.tools.BitmapTool;
import com.fenvobex.lormetor.tools.Utils;

public class GlideGrayTransform extends BitmapTransformation {
    String fileName ;
    Context context ;

    public GlideGrayTransform(Context context, String fileName) {
        super(context);
        this.fileName = fileName;
        this.context = context ;
    }

    @Override protected Bitmap transform(
            BitmapPool pool,
            Bitmap bitmap,
            int outWidth,
            int outHeight) {
        return drawPixelSquares(pool, bitmap);
    }

    private Bitmap drawPixelSquares(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        //每个像素放大后绘制的方块边长
        int perWidth = Math.max(1, (int) (((float) (Utils.getDeviceWidth() - Utils.dip2px(30.0F)) / source.getWidth()) / 2));
        // The output is the source size times the square side. For example, a device width of 1080
        // with dip2px(30) giving 90 and a 33-pixel-wide source gives 990 / 33 / 2 = 15, so a 33x33
        // source becomes 495x495. Math.max keeps the side at 1 or more for wide sources.
        Bitmap squared = Bitmap.createBitmap(source.getWidth() * perWidth, source.getHeight() * perWidth, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        int width = source.getWidth();
        int height = source.getHeight();
        Canvas canvas = new Canvas(squared);
        canvas.drawColor(Color.WHITE);//背景颜色设置为白色
        int[] pixelData = BitmapTool.generateGrayBitmap(source);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Pixels are read row-major, so the array must hold width times height entries.
                int currentPixel = pixelData[x + y * width];
                if (currentPixel != Color.WHITE){
                    paint.setColor(currentPixel);//设置画笔颜色
                    // setAlpha must come after setColor, because setColor replaces the alpha with
                    // the color's own.
                    paint.setAlpha(120);
                    canvas.drawRect(x * perWidth, y * perWidth, x * perWidth + perWidth, y * perWidth + perWidth, paint);
                }
            }
        }
        return squared;
    }

    @Override public String getId() {
        return getClass().getName() ;
    }
}
