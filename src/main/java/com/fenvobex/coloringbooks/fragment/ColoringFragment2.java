/*
 * Runs a flood-fill colouring screen. onCreate loads a saved colouring layer, or a blank
 * transparent widthimage-square layer, together with a line-art overlay from the app-private
 * "coloringbook" directory and passes both to a shared fill singleton; onActivityCreated hands the
 * same bitmaps to an OpenGL renderer. Touches go to a pinch detector for zoom and a gesture
 * detector for panning and taps, and a tap is mapped from view coordinates to a bitmap pixel,
 * filled with mColor and recorded in mUndoList. Undo and redo replay fills between mUndoList and
 * mRedoList, while three bottom swatches and a paged colour picker share one set of page/index
 * selection fields. Saving writes the layer privately on a thread, and WhatsuppTask flattens it
 * with the overlay into the media store and then opens ShareActivity2.
 */
package com.fenvobex.coloringbooks.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.databinding.DataBindingUtil;
import android.support.v4.view.ViewPager;

import com.fenvobex.coloringbooks.activity.ShareActivity2;
import com.fenvobex.coloringbooks.adapter.ColorPickerAdapter;
import com.fenvobex.coloringbooks.algorithm.QueueLinearFloodFillerSingleton2;
import com.fenvobex.coloringbooks.algorithm.Undo;
import com.fenvobex.coloringbooks.colors.ColorBasic;
import com.fenvobex.coloringbooks.dialog.ChoiseDialog;
import com.fenvobex.coloringbooks.opengl.ColoringGLRenderer;
import com.fenvobex.coloringbooks.task.TaskFragment;
import com.fenvobex.lormetor.tools.SandboxSPF;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.util.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.databinding.FragmentColoring2Binding;
import com.fenvobex.coloringbooks.databinding.LayoutBottomLeftHandBinding;
import com.fenvobex.coloringbooks.databinding.LayoutBottomRightHandBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ColoringFragment2 extends TaskFragment {
    /**
     * Created lazily by showProgressDialog and set back to null by hideProgressDialog, so a second
     * show call while one is open does not stack another dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Zoom factor at the end of the previous pinch; onScale divides the running mScaleFactor by
     * it, so each gesture works with a ratio that starts at 1.
     */
    private float mPrevScale = 1.0f;

    /**
     * Pan and centre values captured in onPause and fed to the next renderer in onActivityCreated;
     * because the instance is retained, they outlive a rebuilt view.
     */
    private ColoringGLRendererSaver mRendererSaver = new ColoringGLRendererSaver();

    /**
     * Set only after setRenderer has been called, and used to guard the GLSurfaceView onPause and
     * onResume calls.
     */
    private boolean mRendererSet = false;
    private FragmentColoring2Binding mBinding;
    private LayoutBottomLeftHandBinding mBottomLeftBinding;
    private LayoutBottomRightHandBinding mBottomRightBinding;

    private ColoringGLRenderer mRenderer;

    /**
     * Mutable ARGB_8888 layer that fills are painted into and that saveImage and WhatsuppTask
     * write out; it is widthimage by widthimage whenever it is created blank here.
     */
    private Bitmap mColoringBitmap;
    /**
     * Line-art layer decoded from the file named by filename; it stays null if that file cannot be
     * opened.
     */
    public Bitmap mOverlayBitmap;
    private Bitmap mBackgroundBitmap;
    private QueueLinearFloodFillerSingleton2 mAlgorithmSingleton;
    /**
     * Each Undo carries mTouchX, mTouchY and mTouchColor, and undo replays a fill at that point
     * with that colour; entries are appended by floodFill when this list is passed to it.
     */
    public ArrayList<Undo> mUndoList;
    /**
     * Filled by undo replays and cleared by each new tap, so redo is lost as soon as the user
     * paints again.
     */
    private ArrayList<Undo> mRedoList;

    private GestureDetectorCompat mDetector;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Running zoom, clamped in onScale to the range 1.0 to 16.5, and used by handleFloodFillTouch
     * to map taps to pixels.
     */
    private float mScaleFactor = 1.0f;

    private Preferences mPreferences;
    /**
     * Colour used for the next tap fill; set by the bottom swatches and by the picker.
     */
    private int mColor;

    /**
     * True from the start of showColorPicker until hideColorPicker begins; renderViewPager reads
     * it to reopen the picker after a rebuild, and picker clicks are ignored while it is false.
     */
    private boolean mIsColorPickerShowed;
    /**
     * Set while a show or hide slide is running, so a second toggle during the 350 ms animation is
     * dropped.
     */
    private boolean mIsAnimating;

    /**
     * Picker page currently displayed; it starts at the page of swatch slot 0 and follows arrow
     * clicks and page swipes.
     */
    private int mColorPickerPosition;

    /**
     * The three bottom swatches are slots 0 to 2, each a (page, index) pair into the ColorBasic
     * lists; slot 0 holds the active colour.
     */
    private int mSelectedPagePositionBottom0;
    private int mSelectedPagePositionBottom1;
    private int mSelectedPagePositionBottom2;
    private int mSelectedColorPositionBottom0;
    private int mSelectedColorPositionBottom1;
    private int mSelectedColorPositionBottom2;
    /**
     * Last colour chosen in the picker, passed to the ColorPickerAdapter constructor when the
     * pager is built.
     */
    private int mSelectedPagePosition;
    private int mSelectedColorPosition;

    private ColorPickerAdapter mAdapter;

    Bitmap imageBitmap = null;

    /**
     * Chooses which bottom layout is attached: true attaches layout_bottom_left_hand and false
     * attaches layout_bottom_right_hand; the swap buttons flip and persist it.
     */
    private boolean mRightHanded;
    private WhatsuppTask mWhatsuppTask;
    public AdView adView;

    /**
     * filename, widthimage and newColor come from the launching intent; widthimage is used as both
     * the width and the height of every bitmap created here.
     */
    String filename;
    int widthimage;
    boolean newColor;

    /**
     * setRetainInstance keeps this instance and its fields across configuration changes, so the
     * bitmaps, undo lists and swatch state are built once here and reused when the view is
     * recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        // The launching intent must carry extras, because getExtras returns null otherwise and
        // this chain throws.
        filename = getActivity().getIntent().getExtras().getString("filename");
        widthimage = getActivity().getIntent().getExtras().getInt("widthimage");
        newColor = getActivity().getIntent().getExtras().getBoolean("newColor");
        mPreferences = new Preferences(getActivity());
        // Each time the screen is created, the opened-picture counter in Preferences goes up by
        // one.
        mPreferences.setOpenedPicture(mPreferences.getOpenedPicture() + 1);
        mRightHanded = mPreferences.getRightHanded();

        mIsColorPickerShowed = false;
        mColorPickerPosition = 0;

        mSelectedPagePositionBottom0 = 0;
        mSelectedPagePositionBottom1 = 0;
        mSelectedPagePositionBottom2 = 0;
        // Default swatches are indices 13, 3 and 19 of palette page 0, with slot 0 active.
        mSelectedColorPositionBottom0 = 13;
        mSelectedColorPositionBottom1 = 3;
        mSelectedColorPositionBottom2 = 19;
        mSelectedPagePosition = 0;
        mSelectedColorPosition = 0;

        // A new picture starts with a fully transparent layer, so nothing covers the layers drawn
        // beneath it.
        if(newColor){
            mColoringBitmap = Bitmap.createBitmap(widthimage, widthimage, Bitmap.Config.ARGB_8888);
            mColoringBitmap.eraseColor(Color.TRANSPARENT);
        }else{
            ContextWrapper cw = new ContextWrapper(getContext());
            File directory = cw.getDir("coloringbook", Context.MODE_PRIVATE);
            File coloringFile = new File(directory, "color" + filename);

            BitmapFactory.Options coloringOptions = new BitmapFactory.Options();
            coloringOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            coloringOptions.inMutable = true;

            try (FileInputStream in = new FileInputStream(coloringFile)) {
                // Progress for a picture is kept in the app-private "coloringbook" directory as
                // "color" + filename, the same file saveImage writes. A file that does not decode
                // (cut short or corrupt) gives null, which goes to the same fallback.
                mColoringBitmap = BitmapFactory.decodeStream(in, null, coloringOptions);
                if (mColoringBitmap == null) {
                    throw new IOException("undecodable " + coloringFile);
                }
            }catch (Exception e){
                // Any failure here falls back to a fresh transparent layer, so progress is lost
                // rather than the screen failing: a missing file, a read error or the IOException
                // thrown above for an undecodable file.
                mColoringBitmap = Bitmap.createBitmap(widthimage, widthimage, Bitmap.Config.ARGB_8888);
                mColoringBitmap.eraseColor(Color.TRANSPARENT);
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        // The overlay is stored under the bare filename in the same directory that holds the
        // "color"-prefixed progress file.
        ContextWrapper cw = new ContextWrapper(getContext());
        File directory = cw.getDir("coloringbook", Context.MODE_PRIVATE);
        File overlayFile = new File(directory, filename);

        BitmapFactory.Options overlayOptions = new BitmapFactory.Options();
        overlayOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // If this file cannot be opened, only a stack trace is printed and mOverlayBitmap stays
        // null for the setup and renderer calls below.
        try (FileInputStream in = new FileInputStream(overlayFile)) {
            mOverlayBitmap = BitmapFactory.decodeStream(in, null, overlayOptions);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options backgroundOptions = new BitmapFactory.Options();
        backgroundOptions.inScaled = false;

        // inScaled false decodes the background at its stored pixel size, without density scaling.
        mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, backgroundOptions);
        // getInstance returns one shared instance, and setup gives it this picture's overlay,
        // colouring layer and side length before any fill runs.
        mAlgorithmSingleton = QueueLinearFloodFillerSingleton2.getInstance();
        mAlgorithmSingleton.setup(mOverlayBitmap, mColoringBitmap, widthimage);

        mUndoList = new ArrayList<>();
        mRedoList = new ArrayList<>();

        // The touch listener returns true itself, so onDown returning false does not stop later
        // events of the gesture from arriving here.
        mDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // Converts a view pixel to the -1..1 range used by the renderer; for example, a
                // tap at x = 810 on a 1080-wide view gives 810 / 1080 * 2 - 1 = 0.5.
                float x = e.getX() / mBinding.glSurfaceView.getWidth() * 2 - 1;
                float y = e.getY() / mBinding.glSurfaceView.getHeight() * 2 - 1;

                // Screen y grows downward and GL y grows upward, so y is flipped; a tap on the top
                // edge gives y = 1.
                y = -y;

                // While the picker is showing, taps do not paint; the touch listener is already
                // hiding the picker at that point.
                if (mBinding.viewPagerRoot.getVisibility() != View.VISIBLE) {
                    handleFloodFillTouch(x, y);
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // A scroll delta is a span, not a position, so it is scaled by 2 with no offset; a
                // 540 px drag on a 1080 px view becomes a move of 1.0.
                final float scrollX = distanceX / mBinding.glSurfaceView.getWidth() * 2;
                final float scrollY = distanceY / mBinding.glSurfaceView.getHeight() * 2;

                // handleMove runs through queueEvent, so the renderer's pan state changes on the
                // GL thread; y is negated for the same reason as a tap.
                mBinding.glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.handleMove(scrollX, -scrollY);
                    }
                });

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                return false;
            }
        });

        AdultColoringBookAplication.showAds(getActivity());
    }

    /**
     * Both hand layouts are inflated with no parent, and only one is attached, so the swap buttons
     * can later move between them without inflating again; explicit LayoutParams are given because
     * the detached roots have none.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_coloring2, container, false);
        mBottomLeftBinding = DataBindingUtil.inflate(inflater, R.layout.layout_bottom_left_hand, null, false);
        mBottomRightBinding = DataBindingUtil.inflate(inflater, R.layout.layout_bottom_right_hand, null, false);

        if (mRightHanded) {
            mBinding.bottomLayoutContainer.addView(mBottomLeftBinding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            mBinding.bottomLayoutContainer.addView(mBottomRightBinding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mIsAnimating = false;

        // If setting a GLES 2 context throws, the host activity is finished.
        try {
            mBinding.glSurfaceView.setEGLContextClientVersion(2);
        } catch (Exception e) {
            getActivity().finish();
        }

        mRenderer = new ColoringGLRenderer(getActivity());
        mRenderer.setColoringBitmap(mColoringBitmap);
        mRenderer.setOverlayBitmap(mOverlayBitmap);
        mRenderer.setBackgroundBitmap(mBackgroundBitmap);
        // Restores zoom and pan from the retained values; on first creation these are scale 1 and
        // four zeros.
        mRenderer.setScaleRatioResume(mScaleFactor, mRendererSaver.mCenterScaleX, mRendererSaver.mCenterScaleY, mRendererSaver.mDistanceX, mRendererSaver.mDistanceY);
        // setRenderer starts the GL thread; mRendererSet records that the surface's pause and
        // resume calls can now be forwarded.
        mBinding.glSurfaceView.setRenderer(mRenderer);
        mRendererSet = true;

        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        mBinding.glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the canvas first closes an open picker.
                if (mBinding.viewPagerRoot.getVisibility() == View.VISIBLE) {
                    hideColorPicker();
                }
                // The scale detector sees only events that carry two or more pointers, so a
                // one-finger drag never starts a pinch.
                if (event.getPointerCount() >= 2) {
                    mScaleDetector.onTouchEvent(event);
                }

                // While a pinch is in progress, the gesture detector gets nothing, so the fingers
                // of a pinch are not read as a scroll or a tap.
                if (!mScaleDetector.isInProgress()) {
                    mDetector.onTouchEvent(event);
                }
                return true;
            }
        });

        renderTopView();
        renderBottomView();
        renderViewPager();

        // Sets mColor from slot 0 and draws the selection and white markers before the first tap.
        handleBottomColorClick(0);

        initBannerAd();
    }

    /**
     * A banner is built and a load is requested in every case, but the holder is hidden when any
     * of the three remove-ads or subscription flags is true; otherwise the AdView is attached only
     * if isLoading reports true right after loadAd.
     */
    private void initBannerAd() {
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (SandboxSPF.getInstance().isRemoveAds() || AdultColoringBookAplication.isSubOk() || AdultColoringBookAplication.isRemoveAds()) {
            mBinding.adViewHolderRl.setVisibility(View.GONE);
        }else {
            if (adView.isLoading() ){
                mBinding.adViewHolderRl.removeAllViews();
                mBinding.adViewHolderRl.addView(adView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRendererSet) {
            mBinding.glSurfaceView.onPause();
        }

        // Snapshot of the renderer's centre and pan as the user left them; this is what
        // setScaleRatioResume uses when the view is rebuilt.
        if (mRenderer != null) {
            mRendererSaver.mCenterScaleX = mRenderer.getCenterX();
            mRendererSaver.mCenterScaleY = mRenderer.getCenterY();
            mRendererSaver.mDistanceX = mRenderer.getDistanceX();
            mRendererSaver.mDistanceY = mRenderer.getDistanceY();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRendererSet) {
            mBinding.glSurfaceView.onResume();
        }
    }

    /**
     * Because the fragment is retained, mRenderer and the bitmaps outlive the view; the renderer
     * is told here, and onActivityCreated builds a fresh one for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRenderer != null) {
            mRenderer.onDestroyView();
        }
    }

    /**
     * Maps a tap in -1..1 view space to a pixel of the widthimage square, taking into account
     * zoom, pan and the renderer's aspect ratio, and then fills from that pixel.
     */
    private void handleFloodFillTouch(float x, float y) {
        if (mRedoList != null) {
            mRedoList.clear();
        }

        // Total pan from the renderer; the branches below turn it, together with the zoom, into an
        // offset measured in the same units as x and y.
        double coordinateModX = mRenderer.getTotalDistanceX();
        double coordinateModY = mRenderer.getTotalDistanceY();

        // The branches differ by which axis is longer: that axis has its extent divided by the
        // aspect ratio, both in the offset here and in the scale below.
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            if (coordinateModX > 0) {
                coordinateModX = mScaleFactor / mRenderer.getAspectRatio() - 1.0 - coordinateModX;
            } else {
                coordinateModX = mScaleFactor / mRenderer.getAspectRatio() - 1.0 + coordinateModX * (-1);
            }

            if (coordinateModY > 0) {
                coordinateModY = mScaleFactor - 1.0 - coordinateModY * (-1);
            } else {
                coordinateModY = mScaleFactor - 1.0 - coordinateModY * (-1);
            }
        } else {
            if (coordinateModX > 0) {
                coordinateModX = (double) mScaleFactor - 1 - coordinateModX;
            } else {
                coordinateModX = (double) mScaleFactor - 1 + coordinateModX * (-1);
            }

            if (coordinateModY > 0) {
                coordinateModY = mScaleFactor / mRenderer.getAspectRatio() - 1.0 - coordinateModY * (-1);
            } else {
                coordinateModY = mScaleFactor / mRenderer.getAspectRatio() - 1.0 + coordinateModY;
            }
        }

        // These are pixels per unit of view space: in portrait at zoom 1 with widthimage 1000,
        // scaleWidth = 1000 / 2 = 500, so the -1..1 span covers the whole width; at zoom 2 it is
        // 250, so the same span covers half the picture.
        double scaleWidth;
        double scaleHeight;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            scaleWidth = widthimage / (mScaleFactor / mRenderer.getAspectRatio() * 2.0);
            scaleHeight = widthimage / (mScaleFactor * 2.0);
        } else {
            scaleWidth = widthimage / (mScaleFactor * 2.0);
            scaleHeight = widthimage / (mScaleFactor / mRenderer.getAspectRatio() * 2.0);
        }

        // Worked case in portrait with widthimage 1000, zoom 1 and no pan: coordinateModX = 1 - 1
        // + 0 = 0, so x = 0.5 gives 500 + 250 + 0 = 750. At zoom 2 with no pan, coordinateModX = 1
        // and scaleWidth = 250, so x = 0 gives 250 + 0 + 250 = 500, the centre column. touch_y
        // follows the same pattern with y negated, so a tap above the centre lands on a smaller
        // row.
        long touch_x = Math.round(scaleWidth + x * scaleWidth + coordinateModX * scaleWidth);
        long touch_y = Math.round(scaleHeight + y * (-1) * scaleHeight + coordinateModY * scaleHeight);

        // Taps that land outside the picture, which is possible when zoomed out or panned, change
        // nothing; on the right edge, x = 1 at zoom 1 gives exactly widthimage and is rejected.
        if (touch_x < 0 || touch_x >= widthimage || touch_y < 0 || touch_y >= widthimage) {
            return;
        }

        // A tap on a pixel that already holds mColor does nothing and records no undo step.
        if (mColoringBitmap.getPixel((int)touch_x, (int)touch_y) != mColor) {
            // This five-argument form is given mUndoList, which is how taps produce undo steps;
            // the texture refresh is queued to the GL thread because it needs the GL context.
            mAlgorithmSingleton.floodFill((int)touch_x, (int)touch_y, mColor, mColoringBitmap, mUndoList);
            mBinding.glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRenderer.floodFillRefresh();
                }
            });
            mAlgorithmSingleton.floodFillFinish();
        }
    }

    /**
     * Turns pinch gestures into renderer zoom: onScaleBegin records the focus and the current
     * centre, onScale computes the new centre and the finger drift from them, and onScaleEnd
     * commits the zoom reached as the base for the next pinch.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        float mFirstFocusX = 0.0f;
        float mFirstFocusY = 0.0f;

        /**
         * Float.MAX_VALUE means no focus has been seen yet in this gesture, so the first onScale
         * reports zero drift.
         */
        float mPrevCenterX;
        float mPrevCenterY;

        float mPrevDifX = 0.0f;
        float mPrevDifY = 0.0f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            float y = detector.getFocusY() / mBinding.glSurfaceView.getHeight() * 2 - 1;
            float x = detector.getFocusX() / mBinding.glSurfaceView.getWidth() * 2 - 1;

            y = -y;

            mFirstFocusX = x;
            mFirstFocusY = y;

            // handleBeginScale is called directly on this thread, unlike the setScaleRatio calls,
            // which are queued to the GL thread.
            mRenderer.handleBeginScale();

            // Renderer centre at the start of the pinch, expressed at zoom 1 and negated; for
            // example, a centre of 0.5 at zoom 2 gives -0.25.
            mPrevDifX = mRenderer.getCenterX() / mPrevScale * (-1);
            mPrevDifY = mRenderer.getCenterY() / mPrevScale * (-1);

            mPrevCenterX = Float.MAX_VALUE;
            mPrevCenterY = Float.MAX_VALUE;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamped product of the per-frame factors: 12 × 1.5 = 18 becomes 16.5, and 1 × 0.8 =
            // 0.8 becomes 1, so the view never zooms out past the whole picture.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 16.5f));

            float scaleRatio = mScaleFactor / mPrevScale;

            // The next steps reduce to |focus| × (1 - 1 / ratio), the shift that keeps the focus
            // point still: focus 0.5 with ratio 2 gives 0.25, focus 0 gives no shift and focus 1
            // gives 0.5; the two sign checks then restore the side of the focus.
            float mod_x = 1.0f - Math.abs(mFirstFocusX);
            float mod_y = 1.0f - Math.abs(mFirstFocusY);

            mod_x -= mod_x / scaleRatio;
            mod_y -= mod_y / scaleRatio;

            mod_x = 1.0f - mod_x - (1 / scaleRatio);
            mod_y = 1.0f - mod_y - (1 / scaleRatio);

            if (mFirstFocusX < 0.0f) {
                mod_x *= (-1);
            }

            if (mFirstFocusY < 0.0f) {
                mod_y *= (-1);
            }

            float scaleCenterX = mPrevDifX + mod_x / mPrevScale;
            float scaleCenterY = mPrevDifY + mod_y / mPrevScale;

            // Unlike the begin focus, this focus is not flipped on y; the change from the previous
            // frame lets fingers that slide during a pinch also pan, and distY is negated when
            // passed on.
            float focusX = detector.getFocusX() / mBinding.glSurfaceView.getWidth() * 2 - 1;
            float focusY = detector.getFocusY() / mBinding.glSurfaceView.getHeight() * 2 - 1;
            float distX = mPrevCenterX - focusX;
            float distY = mPrevCenterY - focusY;

            if (mPrevCenterX == Float.MAX_VALUE || mPrevCenterY == Float.MAX_VALUE) {
                distX = 0.0f;
                distY = 0.0f;
            }

            mPrevCenterX = focusX;
            mPrevCenterY = focusY;

            // The centre is negated and multiplied by the new zoom, the inverse of the division by
            // mPrevScale in onScaleBegin.
            handleScale(mScaleFactor, scaleCenterX * (-1) * mScaleFactor, scaleCenterY * (-1) * mScaleFactor, distX, distY * (-1));

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Committing the zoom here means the next gesture's ratio starts at 1, while its begin
            // centre is measured against this zoom.
            mPrevScale = mScaleFactor;

            mFirstFocusX = 0.0f;
            mFirstFocusY = 0.0f;
        }

    }

    /**
     * setScaleRatio is queued to the GL thread, like every other renderer change made from touch
     * handlers here.
     */
    private void handleScale(final float scaleFactor, final float centerX, final float centerY, final float distanceX, final float distanceY) {
        mBinding.glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setScaleRatio(scaleFactor, centerX, centerY, distanceX, distanceY);
            }
        });
        mBinding.glSurfaceView.invalidate();
    }

    private void renderTopView() {
        mBinding.topLayoutUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        // Undo and redo are ignored before onActivityCreated has built the scale
                        // detector and while a pinch is under way.
                        if (mScaleDetector == null || mScaleDetector.isInProgress()) {
                            return;
                        }

                        if (mUndoList != null && mUndoList.size() > 0) {
                            Undo step = mUndoList.remove(mUndoList.size() - 1);
                            // Refilling the recorded point with its recorded colour reverses the
                            // step; null for the undo list and mRedoList as the last argument
                            // means the reverse step is recorded for redo, not undo.
                            mAlgorithmSingleton.floodFill(step.mTouchX, step.mTouchY, step.mTouchColor, mColoringBitmap, null, mRedoList);
                            mBinding.glSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    mRenderer.floodFillRefresh();
                                }
                            });
                            mAlgorithmSingleton.floodFillFinish();
                        }
                    }
                });
            }
        });

        mBinding.topLayoutRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (mScaleDetector == null || mScaleDetector.isInProgress()) {
                            return;
                        }

                        if (mRedoList != null && mRedoList.size() > 0) {
                            Undo step = mRedoList.remove(mRedoList.size() - 1);
                            // Redo uses the five-argument form with mUndoList, so a redone step
                            // can be undone again; mRedoList is not cleared here, unlike on a tap.
                            mAlgorithmSingleton.floodFill(step.mTouchX, step.mTouchY, step.mTouchColor, mColoringBitmap, mUndoList);
                            mBinding.glSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    mRenderer.floodFillRefresh();
                                }
                            });
                            mAlgorithmSingleton.floodFillFinish();
                        }
                    }
                });
            }
        });

        mBinding.topLayoutHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        showQuitDialog();
                    }
                });
            }
        });

        mBinding.topLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The private progress file is written first, and then the gallery export starts
                // and, on success, moves to ShareActivity2.
                saveImage();
                saveImageGallexy();
            }
        });
    }

    /**
     * The private copy is skipped when no fill has been recorded this session, so opening a
     * picture and leaving without painting leaves any earlier save in place. The directory is
     * looked up on the calling thread, and the PNG compress runs on a new background thread.
     */
    private void saveImage() {
        if (mUndoList == null || mUndoList.isEmpty()) {
            return;
        }
        ContextWrapper cw = new ContextWrapper(getContext());
        final File directory = cw.getDir("coloringbook", Context.MODE_PRIVATE);

        new Thread(new Runnable() {
            public void run() {
                File coloringFile = new File(directory, "color" + filename);

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(coloringFile);
                    mColoringBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    // This is reached only after the stream opened, since the FileOutputStream
                    // constructor throws before it otherwise.
                    mPreferences.saveListColorString(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void renderBottomView() {
        mBottomLeftBinding.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assignment inside the call flips the field and persists the new value; the
                // tapped layout is then replaced by the other hand's layout, which was inflated in
                // onCreateView.
                mPreferences.setRightHanded(mRightHanded = !mRightHanded);

                mBinding.bottomLayoutContainer.removeAllViews();
                mBinding.bottomLayoutContainer.addView(mBottomRightBinding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });

        mBottomRightBinding.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreferences.setRightHanded(mRightHanded = !mRightHanded);

                mBinding.bottomLayoutContainer.removeAllViews();
                mBinding.bottomLayoutContainer.addView(mBottomLeftBinding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });

        // Both layouts are tinted and wired in the same way, so whichever one is attached shows
        // the same swatches.
        mBottomLeftBinding.colorPolygon1.setColorFilter(getColorFromList(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0));
        mBottomLeftBinding.colorPolygon2.setColorFilter(getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1));
        mBottomLeftBinding.colorPolygon3.setColorFilter(getColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2));

        mBottomLeftBinding.colorPolygon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBottomColorClick(0);
            }
        });

        mBottomLeftBinding.colorPolygon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBottomColorClick(1);
            }
        });

        mBottomLeftBinding.colorPolygon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBottomColorClick(2);
            }
        });

        mBottomLeftBinding.colorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBinding.viewPagerRoot.getVisibility() == View.VISIBLE) {
                    hideColorPicker();
                } else {
                    showColorPicker();
                }
            }
        });

        mBottomRightBinding.colorPolygon1.setColorFilter(getColorFromList(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0));
        mBottomRightBinding.colorPolygon2.setColorFilter(getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1));
        mBottomRightBinding.colorPolygon3.setColorFilter(getColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2));

        mBottomRightBinding.colorPolygon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBottomColorClick(0);
            }
        });

        mBottomRightBinding.colorPolygon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBottomColorClick(1);
            }
        });

        mBottomRightBinding.colorPolygon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBottomColorClick(2);
            }
        });

        mBottomRightBinding.colorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBinding.viewPagerRoot.getVisibility() == View.VISIBLE) {
                    hideColorPicker();
                } else {
                    showColorPicker();
                }
            }
        });
    }

    /**
     * Tapping slot 0 only re-selects its colour. Tapping slot 1 or 2 swaps that slot with slot 0:
     * the tapped polygon takes the outgoing mColor, polygon 1 takes the new colour, and the (page,
     * index) pairs trade places. For example, with slots (0,13), (0,3), (0,19), tapping slot 2
     * makes slot 0 (0,19) and slot 2 (0,13).
     */
    private void handleBottomColorClick(int position) {
        if (position == 0) {
            mColor = getColorFromList(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0);
        } else if (position == 1) {
            mBottomLeftBinding.colorPolygon2.setColorFilter(mColor);
            mBottomRightBinding.colorPolygon2.setColorFilter(mColor);

            mColor = getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1);

            mBottomLeftBinding.colorPolygon1.setColorFilter(mColor);
            mBottomRightBinding.colorPolygon1.setColorFilter(mColor);

            int tmpPagePosition = mSelectedPagePositionBottom1;
            int tmpColorPosition = mSelectedColorPositionBottom1;
            mSelectedPagePositionBottom1 = mSelectedPagePositionBottom0;
            mSelectedColorPositionBottom1 = mSelectedColorPositionBottom0;
            mSelectedPagePositionBottom0 = tmpPagePosition;
            mSelectedColorPositionBottom0 = tmpColorPosition;
        } else {
            mBottomLeftBinding.colorPolygon3.setColorFilter(mColor);
            mBottomRightBinding.colorPolygon3.setColorFilter(mColor);

            mColor = getColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2);

            mBottomLeftBinding.colorPolygon1.setColorFilter(mColor);
            mBottomRightBinding.colorPolygon1.setColorFilter(mColor);

            int tmpPagePosition = mSelectedPagePositionBottom2;
            int tmpColorPosition = mSelectedColorPositionBottom2;
            mSelectedPagePositionBottom2 = mSelectedPagePositionBottom0;
            mSelectedColorPositionBottom2 = mSelectedColorPositionBottom0;
            mSelectedPagePositionBottom0 = tmpPagePosition;
            mSelectedColorPositionBottom0 = tmpColorPosition;
        }

        // Slot 0 gets the selected marker; slots 1 and 2 get the white marker exactly when
        // ColorBasic flags their colour as white, and otherwise their marker is cleared.
        mBottomLeftBinding.colorPolygon1Over.setImageResource(R.drawable.polygon_basic_selected);

        if (isWhiteColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1)) {
            mBottomLeftBinding.colorPolygon2Over.setImageResource(R.drawable.polygon_basic_white);
        } else {
            mBottomLeftBinding.colorPolygon2Over.setImageDrawable(null);
        }

        if (isWhiteColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2)) {
            mBottomLeftBinding.colorPolygon3Over.setImageResource(R.drawable.polygon_basic_white);
        } else {
            mBottomLeftBinding.colorPolygon3Over.setImageDrawable(null);
        }

        mBottomRightBinding.colorPolygon1Over.setImageResource(R.drawable.polygon_basic_selected);

        if (isWhiteColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1)) {
            mBottomRightBinding.colorPolygon2Over.setImageResource(R.drawable.polygon_basic_white);
        } else {
            mBottomRightBinding.colorPolygon2Over.setImageDrawable(null);
        }

        if (isWhiteColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2)) {
            mBottomRightBinding.colorPolygon3Over.setImageResource(R.drawable.polygon_basic_white);
        } else {
            mBottomRightBinding.colorPolygon3Over.setImageDrawable(null);
        }

        // Keeps the picker's highlight on the colour now in slot 0; mAdapter is still null during
        // the first call from onActivityCreated, which runs after renderViewPager has created it,
        // and on later calls.
        if (mAdapter != null) {
            mAdapter.refill(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0);
        }
    }

    /**
     * A colour picked in the pager enters slot 0 and pushes the others along: slot 1 moves to slot
     * 2, slot 0 moves to slot 1, and the old slot 2 drops out. For example, (0,13), (0,3), (0,19)
     * plus a pick of (2,5) gives (2,5), (0,13), (0,3).
     */
    private void handleBottomColorClickPager(int page, int position) {
        mSelectedPagePositionBottom2 = mSelectedPagePositionBottom1;
        mSelectedColorPositionBottom2 = mSelectedColorPositionBottom1;
        mSelectedPagePositionBottom1 = mSelectedPagePositionBottom0;
        mSelectedColorPositionBottom1 = mSelectedColorPositionBottom0;
        mSelectedPagePositionBottom0 = page;
        mSelectedColorPositionBottom0 = position;

        mColor = getColorFromList(page, position);
        mBottomLeftBinding.colorPolygon1.setColorFilter(mColor);
        mBottomLeftBinding.colorPolygon1Over.setImageResource(R.drawable.polygon_basic_selected);
        mBottomLeftBinding.colorPolygon2.setColorFilter(getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1));
        mBottomLeftBinding.colorPolygon3.setColorFilter(getColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2));

        if (isWhiteColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1)) {
            mBottomLeftBinding.colorPolygon2Over.setImageResource(R.drawable.polygon_basic_white);
        } else {
            mBottomLeftBinding.colorPolygon2Over.setImageDrawable(null);
        }

        if (isWhiteColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2)) {
            mBottomLeftBinding.colorPolygon3Over.setImageResource(R.drawable.polygon_basic_white);
        } else {
            mBottomLeftBinding.colorPolygon3Over.setImageDrawable(null);
        }

        mBottomRightBinding.colorPolygon1.setColorFilter(mColor);
        mBottomRightBinding.colorPolygon1Over.setImageResource(R.drawable.polygon_basic_selected);
        mBottomRightBinding.colorPolygon2.setColorFilter(getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1));
        mBottomRightBinding.colorPolygon3.setColorFilter(getColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2));

        if (isWhiteColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1)) {
            mBottomRightBinding.colorPolygon2Over.setImageResource(R.drawable.polygon_basic_white);
        } else {
            mBottomRightBinding.colorPolygon2Over.setImageDrawable(null);
        }

        if (isWhiteColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2)) {
            mBottomRightBinding.colorPolygon3Over.setImageResource(R.drawable.polygon_basic_white);
        } else {
            mBottomRightBinding.colorPolygon3Over.setImageDrawable(null);
        }
    }

    /**
     * Slides the picker down by animation_height pixels over 350 ms; the view becomes GONE only
     * when the animation ends, and mIsColorPickerShowed is cleared at once, so colour clicks
     * during the slide are ignored.
     */
    private void hideColorPicker() {
        if (mIsAnimating || mBinding.viewPagerRoot.getVisibility() == View.GONE) {
            return;
        }

        mIsAnimating = true;
        mIsColorPickerShowed = false;

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 1 * getResources().getDimensionPixelSize(R.dimen.animation_height)
        );
        translateAnimation.setDuration(350);
        translateAnimation.setFillAfter(false);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runTaskCallback(new HidePickerFinishedTask());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            class HidePickerFinishedTask implements Runnable {

                @Override
                public void run() {
                    mBinding.viewPagerRoot.setVisibility(View.GONE);
                    mIsAnimating = false;
                }
            }
        });
        mBinding.viewPagerRoot.startAnimation(translateAnimation);
    }

    /**
     * The view is made VISIBLE before the slide starts from animation_height below its place;
     * fillAfter keeps it at the end position, and mIsAnimating is cleared only in the end
     * callback.
     */
    private void showColorPicker() {
        if (mIsAnimating) {
            return;
        }

        mIsAnimating = true;
        mIsColorPickerShowed = true;

        mBinding.viewPagerRoot.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.ABSOLUTE, 1 * getResources().getDimensionPixelSize(R.dimen.animation_height), TranslateAnimation.ABSOLUTE, 0.0f
        );
        translateAnimation.setDuration(350);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runTaskCallback(new ShowPickerFinishedTask());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            class ShowPickerFinishedTask implements Runnable {
                @Override
                public void run() {
                    mIsAnimating = false;
                }
            }
        });
        mBinding.viewPagerRoot.startAnimation(translateAnimation);
    }

    /**
     * The picker opens on the page of swatch slot 0, and the arrows are hidden at the ends: page 0
     * hides the left arrow and page count - 1 hides the right one.
     */
    private void renderViewPager() {
        mColorPickerPosition = mSelectedPagePositionBottom0;
        mAdapter = new ColorPickerAdapter(getChildFragmentManager(), mViewPagerListener, mSelectedPagePosition, mSelectedColorPosition);
        mBinding.viewPager.setAdapter(mAdapter);
        mBinding.viewPager.setCurrentItem(mColorPickerPosition);

        int currentPage = mColorPickerPosition;

        if (currentPage == 0) {
            mBinding.leftArrow.setVisibility(View.GONE);
        } else {
            mBinding.leftArrow.setVisibility(View.VISIBLE);
        }

        if (currentPage + 1 == mBinding.viewPager.getAdapter().getCount()) {
            mBinding.rightArrow.setVisibility(View.GONE);
        } else {
            mBinding.rightArrow.setVisibility(View.VISIBLE);
        }

        setupPalleteTitle(currentPage);

        // The arrow clicks change the page and the title; the arrow visibility is updated by
        // onPageSelected, which the page change triggers.
        mBinding.leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPage = mBinding.viewPager.getCurrentItem();

                if (currentPage != 0) {
                    mBinding.viewPager.setCurrentItem(currentPage - 1, true);
                    mColorPickerPosition = currentPage - 1;

                    setupPalleteTitle(mColorPickerPosition);
                }
            }
        });

        mBinding.rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPage = mBinding.viewPager.getCurrentItem();

                if ((currentPage + 1) != mBinding.viewPager.getAdapter().getCount()) {
                    mBinding.viewPager.setCurrentItem(currentPage + 1, true);
                    mColorPickerPosition = currentPage + 1;

                    setupPalleteTitle(mColorPickerPosition);
                }
            }
        });

        mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mColorPickerPosition = position;

                if (position == 0) {
                    mBinding.leftArrow.setVisibility(View.GONE);
                } else {
                    mBinding.leftArrow.setVisibility(View.VISIBLE);
                }

                if (position + 1 == mBinding.viewPager.getAdapter().getCount()) {
                    mBinding.rightArrow.setVisibility(View.GONE);
                } else {
                    mBinding.rightArrow.setVisibility(View.VISIBLE);
                }

                setupPalleteTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // After a retained rebuild, a picker that was open is shown again with the slide;
        // otherwise it starts out hidden.
        if (mIsColorPickerShowed) {
            showColorPicker();
        } else {
            mBinding.viewPagerRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Page indices 1 to 9 have their own titles; page 0 and any other value use the basic-colours
     * title.
     */
    private void setupPalleteTitle(final int position) {
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                switch (position) {
                    case 1:
                        mBinding.palleteTitle.setText(getString(R.string.flat_colors));
                        break;
                    case 2:
                        mBinding.palleteTitle.setText(getString(R.string.stone_colors));
                        break;
                    case 3:
                        mBinding.palleteTitle.setText(getString(R.string.into_dreams));
                        break;
                    case 4:
                        mBinding.palleteTitle.setText(getString(R.string.ancient));
                        break;
                    case 5:
                        mBinding.palleteTitle.setText(getString(R.string.flowers));
                        break;
                    case 6:
                        mBinding.palleteTitle.setText(getString(R.string.beach));
                        break;
                    case 7:
                        mBinding.palleteTitle.setText(getString(R.string.metal));
                        break;
                    case 8:
                        mBinding.palleteTitle.setText(getString(R.string.broken_glas));
                        break;
                    case 9:
                        mBinding.palleteTitle.setText(getString(R.string.sunset));
                        break;
                    default:
                        mBinding.palleteTitle.setText(getString(R.string.basic_colors));
                        break;
                }
            }
        });
    }

    /**
     * Pages 0 to 9 select ColorList1 to ColorList10, and any other page falls back to ColorList3;
     * position must be a valid index in that list, and each entry must be a string that
     * Color.parseColor accepts, or this throws.
     */
    private int getColorFromList(int page, int position) {
        if (page == 0) {
            return Color.parseColor(ColorBasic.ColorList1.get(position));
        } else if (page == 1) {
            return Color.parseColor(ColorBasic.ColorList2.get(position));
        } else if (page == 2) {
            return Color.parseColor(ColorBasic.ColorList3.get(position));
        } else if (page == 3) {
            return Color.parseColor(ColorBasic.ColorList4.get(position));
        } else if (page == 4) {
            return Color.parseColor(ColorBasic.ColorList5.get(position));
        } else if (page == 5) {
            return Color.parseColor(ColorBasic.ColorList6.get(position));
        } else if (page == 6) {
            return Color.parseColor(ColorBasic.ColorList7.get(position));
        } else if (page == 7) {
            return Color.parseColor(ColorBasic.ColorList8.get(position));
        } else if (page == 8) {
            return Color.parseColor(ColorBasic.ColorList9.get(position));
        } else if (page == 9) {
            return Color.parseColor(ColorBasic.ColorList10.get(position));
        } else {
            return Color.parseColor(ColorBasic.ColorList3.get(position));
        }
    }

    /**
     * Parallel to getColorFromList: pages 0 to 9 select ColorListWhite1 to ColorListWhite10, and
     * any other page falls back to ColorListWhite4.
     */
    private boolean isWhiteColorFromList(int page, int position) {
        if (page == 0) {
            return ColorBasic.ColorListWhite1.get(position);
        } else if (page == 1) {
            return ColorBasic.ColorListWhite2.get(position);
        } else if (page == 2) {
            return ColorBasic.ColorListWhite3.get(position);
        } else if (page == 3) {
            return ColorBasic.ColorListWhite4.get(position);
        } else if (page == 4) {
            return ColorBasic.ColorListWhite5.get(position);
        } else if (page == 5) {
            return ColorBasic.ColorListWhite6.get(position);
        } else if (page == 6) {
            return ColorBasic.ColorListWhite7.get(position);
        } else if (page == 7) {
            return ColorBasic.ColorListWhite8.get(position);
        } else if (page == 8) {
            return ColorBasic.ColorListWhite9.get(position);
        } else if (page == 9) {
            return ColorBasic.ColorListWhite10.get(position);
        } else {
            return ColorBasic.ColorListWhite4.get(position);
        }
    }

    /**
     * Clicks are acted on only while the picker is marked as shown, so taps during the hide slide
     * do not change the colour. The selection is stored, pushed into the swatch history, and
     * reflected in the adapter highlight.
     */
    private ColorPickerAdapter.OnColorClickListener mViewPagerListener = new ColorPickerAdapter.OnColorClickListener() {
        @Override
        public void onColorClick(int page, int position) {
            if (mIsColorPickerShowed) {
                mSelectedPagePosition = page;
                mSelectedColorPosition = position;
                mColor = getColorFromList(page, position);

                handleBottomColorClickPager(mSelectedPagePosition, mSelectedColorPosition);
                hideColorPicker();
                if (mAdapter != null) {
                    mAdapter.refill(page, position);
                }
            }

        }
    };

    /**
     * Yes starts both saves, and ShareActivity2 is opened after a successful gallery export; No
     * does nothing and the user stays on the screen.
     */
    private void showQuitDialog() {
        ChoiseDialog dialog = ChoiseDialog.newInstance(getString(R.string.dialog_quit_title));

        dialog.setListener(new ChoiseDialog.OnChoiseClickListener() {
            @Override
            public void onYes() {
                saveImage();
                saveImageGallexy();
            }

            @Override
            public void onNo() {

            }
        });
        dialog.show(getFragmentManager().beginTransaction(), "dialog_choise");
    }

    /**
     * Shows the blocking progress dialog and replaces any running export task.
     * THREAD_POOL_EXECUTOR keeps it from queuing behind other AsyncTasks on the default serial
     * executor; cancel on a task that has already finished has no effect.
     */
    public void saveImageGallexy(){
        showProgressDialog();

        // Cancel any existing task before starting a new one
        if (mWhatsuppTask != null && !mWhatsuppTask.isCancelled()) {
            try {
                mWhatsuppTask.cancel(true);
            } catch (Exception e) {
                Log.e("ColoringFragment2", "Error cancelling WhatsuppTask: " + e.getMessage(), e);
            }
        }

        // Create a new task
        mWhatsuppTask = new WhatsuppTask(getContext());

        // Execute the task
        mWhatsuppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "gallery");
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            // Indeterminate and not cancelable, so the user cannot dismiss it with back; it is
            // closed by hideProgressDialog from onPostExecute.
            mProgressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.dialog_loading).toUpperCase(), true, false);
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Fields start at zero, so a renderer with no saved snapshot starts centred and unpanned.
     */
    private class ColoringGLRendererSaver {
        float mCenterScaleX = 0.0f;
        float mCenterScaleY = 0.0f;
        float mDistanceX = 0.0f;
        float mDistanceY = 0.0f;
    }

    /**
     * Holds the context weakly; if it is gone, doInBackground returns null and onPostExecute
     * returns before doing anything.
     */
    public class WhatsuppTask extends AsyncTask<String, Void, File> {
        private final WeakReference<Context> mContextRef;

        public WhatsuppTask(Context context) {
            this.mContextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(String... params) {
            Context context = mContextRef.get();
            if (context == null || mColoringBitmap == null || mOverlayBitmap == null || filename == null) {
                Log.e("WhatsuppTask", "Invalid input parameters");
                return null;
            }

            Bitmap composite = null;
            try {
                // The flattened image starts as opaque white, the colouring layer is drawn over
                // it, and the line art is drawn on top, all at the origin and unscaled.
                composite = Bitmap.createBitmap(widthimage, widthimage, Bitmap.Config.ARGB_8888);
                composite.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(composite);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(mColoringBitmap, 0, 0, paint);
                canvas.drawBitmap(mOverlayBitmap, 0, 0, paint);


                // Chuẩn bị tên file
                String displayName = filename.toLowerCase().endsWith(".png") ? filename.substring(0, filename.length() - 4) : filename;
                displayName += ".png";

                // The entry goes under Pictures with IS_PENDING set to 1, which hides it from
                // other apps until the flag is cleared after writing; RELATIVE_PATH and IS_PENDING
                // are MediaStore columns from API 29 onward.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/PokepixColoring");
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (imageUri != null) {
                    // try-with-resources closes the stream before the pending flag is cleared, so
                    // the image is complete when it becomes visible.
                    try (OutputStream out = context.getContentResolver().openOutputStream(imageUri)) {
                        if (out != null) {
                            composite.compress(Bitmap.CompressFormat.PNG, 100, out);
                            Log.i("WhatsuppTask", "Image saved successfully: " + displayName);
                        }
                    }

                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    context.getContentResolver().update(imageUri, values, null, null);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                    context.sendBroadcast(mediaScanIntent);
                    // The File is built from the content URI's path; onPostExecute only tests it
                    // for null, so it serves as a success marker.
                    return new File(imageUri.getPath());
                } else {
                    Log.e("WhatsuppTask", "Failed to create MediaStore URI");
                    return null;
                }
            } catch (Exception e) {
                Log.e("WhatsuppTask", "Error saving image", e);
                return null;
            } finally {
                // The finally block frees the flattened copy on every path, after any compress has
                // finished.
                if (composite != null && !composite.isRecycled()) {
                    composite.recycle();
                }
            }
        }

        /**
         * Runs on the main thread: it closes the progress dialog, shows a toast on failure, and on
         * success starts ShareActivity2 with the filename, finishes the host activity and asks for
         * an ad. A failure of the Activity cast or the launch is caught and shown as a toast.
         */
        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);

            Context context = mContextRef.get();
            if (context == null) {
                Log.e("WhatsuppTask", "Context is null in onPostExecute");
                return;
            }

            hideProgressDialog();

            if (result == null) {
                Toast.makeText(context, "Failed to save image to gallery", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                if (mUndoList == null || mUndoList.isEmpty()) {
                    Intent intent = ShareActivity2.newIntent(context, filename, null);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    AdultColoringBookAplication.showAds(((Activity) context));
                } else {
                    Intent intent = ShareActivity2.newIntent(context, filename, null);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    AdultColoringBookAplication.showAds(((Activity) context));
                }
            } catch (Exception e) {
                Log.e("WhatsuppTask", "Error in onPostExecute: " + e.getMessage(), e);
                Toast.makeText(context, "Error processing image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only request code 1001 is handled here, and only the first grant result is checked; on
     * success it starts the same export that saveImageGallexy starts, and other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isExternalStorageWritable()) {
                    showProgressDialog();

                    // Cancel any existing task before starting a new one
                    if (mWhatsuppTask != null && !mWhatsuppTask.isCancelled()) {
                        try {
                            mWhatsuppTask.cancel(true);
                        } catch (Exception e) {
                            Log.e("ColoringFragment2", "Error cancelling WhatsuppTask: " + e.getMessage(), e);
                        }
                    }

                    // Create a new task
                    mWhatsuppTask = new WhatsuppTask(getContext());

                    // Execute the task
                    mWhatsuppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "gallery");
                } else {
                    Toast.makeText(getContext(), getString(R.string.gallery_not_available), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Storage permission denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Requests only the storage permissions that are not yet granted, under the code given; when
     * both are already granted, no request is made.
     */
    public static void handlePhotoPermissions(Activity activity, int requestCode) {
        List<String> permissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionsNeeded.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestCode);
        }
    }

    /**
     * A null context counts as not permitted; API 33 and later check READ_MEDIA_IMAGES, and
     * earlier levels require both the read and the write storage permissions.
     */
    public boolean hasPhotoPermissions(Context context) {
        if (context == null) {
            Log.e("ColoringFragment2", "hasPhotoPermissions: Context is null");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On API 30 and later, all-files access or a mounted external store counts as writable;
     * earlier levels check only the mounted state.
     */
    public boolean isExternalStorageWritable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return android.os.Environment.isExternalStorageManager() || android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
        } else {
            return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
        }
    }

    /**
     * Not a Fragment callback: it runs only when the host calls it, and instead of leaving at once
     * it opens the same quit dialog as the home button.
     */
    public void onBackPressed() {
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                showQuitDialog();
            }
        });
    }
}
