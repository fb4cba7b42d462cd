package com.fenvobex.coloringbooks.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the background over the whole surface and, on top, the coloring and the line art overlay
 * as one square picture, zoomed and panned. Positions are in view units (-1..1, y up). At scale 1
 * the picture fills the shorter side of the surface; the picture's centre lies at the zoom centre
 * plus the pan distance. The fragment maps taps to texels with the same state.
 */
public class ColoringGLRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition; attribute vec2 aTexCoord; varying vec2 vTexCoord;"
                    + "void main() { gl_Position = vec4(aPosition, 0.0, 1.0); vTexCoord = aTexCoord; }";
    private static final String FRAGMENT_SHADER =
            "precision mediump float; uniform sampler2D uTexture; varying vec2 vTexCoord;"
                    + "void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }";

    private Bitmap mColoringBitmap;
    private Bitmap mOverlayBitmap;
    private Bitmap mBackgroundBitmap;

    // The surface size; until the surface reports it, the screen's.
    private int mWidth;
    private int mHeight;

    private float mScale = 1.f;
    private float mCenterX;
    private float mCenterY;
    private float mDistanceX;
    private float mDistanceY;

    private int mProgram;
    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mTextureHandle;
    private final int[] mTextures = new int[3];
    private volatile boolean mColoringDirty;
    private final FloatBuffer mVertices = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public ColoringGLRenderer(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    public void setColoringBitmap(Bitmap bitmap) {
        mColoringBitmap = bitmap;
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        mOverlayBitmap = bitmap;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        mBackgroundBitmap = bitmap;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeigh() {
        return mHeight;
    }

    /** The longer side of the surface over the shorter one. */
    public float getAspectRatio() {
        return (float) Math.max(mWidth, mHeight) / Math.max(1, Math.min(mWidth, mHeight));
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getDistanceX() {
        return mDistanceX;
    }

    public float getDistanceY() {
        return mDistanceY;
    }

    public float getTotalDistanceX() {
        return mCenterX + mDistanceX;
    }

    public float getTotalDistanceY() {
        return mCenterY + mDistanceY;
    }

    /** Pans by a scroll distance (positive x: the finger moved left; positive y: down). */
    public void handleMove(float distanceX, float distanceY) {
        mDistanceX -= distanceX;
        mDistanceY -= distanceY;
        clamp();
    }

    /** A pinch starts: the pan so far becomes part of the centre the pinch zooms around. */
    public void handleBeginScale() {
        mCenterX += mDistanceX;
        mCenterY += mDistanceY;
        mDistanceX = 0.f;
        mDistanceY = 0.f;
    }

    public void setScaleRatio(float scale, float centerX, float centerY, float distanceX, float distanceY) {
        mScale = scale;
        mCenterX = centerX;
        mCenterY = centerY;
        handleMove(distanceX, distanceY);
    }

    public void setScaleRatioResume(float scale, float centerX, float centerY, float distanceX, float distanceY) {
        mScale = scale;
        mCenterX = centerX;
        mCenterY = centerY;
        mDistanceX = distanceX;
        mDistanceY = distanceY;
    }

    /** The coloring bitmap changed: upload it again with the next frame. */
    public void floodFillRefresh() {
        mColoringDirty = true;
    }

    /** The view is gone: the renderer lets go of the bitmaps, which stay with the fragment. */
    public void onDestroyView() {
        mColoringBitmap = null;
        mOverlayBitmap = null;
        mBackgroundBitmap = null;
    }

    private float halfWidth() {
        return mWidth > mHeight ? mScale / getAspectRatio() : mScale;
    }

    private float halfHeight() {
        return mWidth > mHeight ? mScale : mScale / getAspectRatio();
    }

    /** Keeps the picture over the view: it can be panned only as far as it reaches past an edge. */
    private void clamp() {
        float limitX = Math.max(0.f, halfWidth() - 1.f);
        float limitY = Math.max(0.f, halfHeight() - 1.f);
        mDistanceX = Math.max(-limitX, Math.min(limitX, mCenterX + mDistanceX)) - mCenterX;
        mDistanceY = Math.max(-limitY, Math.min(limitY, mCenterY + mDistanceY)) - mCenterY;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");
        GLES20.glGenTextures(3, mTextures, 0);
        Bitmap[] bitmaps = {mBackgroundBitmap, mColoringBitmap, mOverlayBitmap};
        for (int i = 0; i < 3; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            if (bitmaps[i] != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmaps[i], 0);
            }
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(1.f, 1.f, 1.f, 1.f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
        clamp();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mColoringDirty && mColoringBitmap != null) {
            mColoringDirty = false;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, mColoringBitmap);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        drawQuad(mTextures[0], 0.f, 0.f, 1.f, 1.f);
        float x = getTotalDistanceX();
        float y = getTotalDistanceY();
        drawQuad(mTextures[1], x, y, halfWidth(), halfHeight());
        drawQuad(mTextures[2], x, y, halfWidth(), halfHeight());
    }

    /** Draws a texture on the rectangle around (x, y); the texture's first row at the top. */
    private void drawQuad(int texture, float x, float y, float halfWidth, float halfHeight) {
        mVertices.clear();
        mVertices.put(new float[]{
                x - halfWidth, y + halfHeight, 0.f, 0.f,
                x - halfWidth, y - halfHeight, 0.f, 1.f,
                x + halfWidth, y + halfHeight, 1.f, 0.f,
                x + halfWidth, y - halfHeight, 1.f, 1.f});
        mVertices.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 16, mVertices);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mVertices.position(2);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 16, mVertices);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(mTextureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
