/*
 * Runs the coloring screen as a retained fragment. It loads or creates a 1024×1024 coloring
 * bitmap, decodes the line-art overlay and background, and hands all three to an OpenGL renderer
 * on a GLSurfaceView. Taps are mapped from screen to bitmap pixels and flood-filled through the
 * shared QueueLinearFloodFillerSingleton, which records Undo entries that the undo and redo
 * buttons replay; pinches and drags become zoom and pan calls queued onto the GL thread. A
 * three-slot recent-colors strip sets mColor; it exists in a left-hand and a right-hand layout
 * that are kept in sync, and a sliding ViewPager palette feeds it. Saving writes the bitmap
 * through ImageHandler or ImageHandlerGallery, and exporting runs WhatsuppTask once storage
 * permission is held, then opens ShareActivity.
 */
package com.fenvobex.coloringbooks.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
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

import com.google.android.gms.ads.AdRequest;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.activity.ShareActivity;
import com.fenvobex.coloringbooks.adapter.ColorPickerAdapter;
import com.fenvobex.coloringbooks.algorithm.QueueLinearFloodFillerSingleton;
import com.fenvobex.coloringbooks.algorithm.Undo;
import com.fenvobex.coloringbooks.colors.ColorBasic;
import com.fenvobex.coloringbooks.data.CollectionObject;
import com.fenvobex.coloringbooks.data.ImageHandler;
import com.fenvobex.coloringbooks.data.ImageHandlerGallery;
import com.fenvobex.coloringbooks.databinding.FragmentColoringBinding;
import com.fenvobex.coloringbooks.databinding.LayoutBottomLeftHandBinding;
import com.fenvobex.coloringbooks.databinding.LayoutBottomRightHandBinding;
import com.fenvobex.coloringbooks.dialog.ChoiseDialog;
import com.fenvobex.coloringbooks.opengl.ColoringGLRenderer;
import com.fenvobex.coloringbooks.task.TaskFragment;
import com.fenvobex.coloringbooks.util.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends TaskFragment for runTaskCallback, through which undo, redo, quit, palette-title and
 * animation-finish work is passed.
 */
public class ColoringFragment extends TaskFragment {

    /**
     * Holds the handedness choice and an opened-picture counter that goes up by one in each
     * onCreate.
     */
    private Preferences mPreferences;

    /**
     * When true, the layout_bottom_left_hand strip is the one shown; each swap button flips this
     * value and persists it.
     */
    private boolean mRightHanded;

    /**
     * The export task started last; a new export cancels it first if it has not already been
     * cancelled.
     */
    private WhatsuppTask mWhatsuppTask;

    /**
     * Both strips are inflated, and every color change updates both, so swapping hands shows the
     * same three colors with nothing recomputed.
     */
    private LayoutBottomLeftHandBinding mBottomLeftBinding;
    private LayoutBottomRightHandBinding mBottomRightBinding;
    private ColorPickerAdapter mAdapter;

    /**
     * Turns single taps into flood fills and drags into pans; the touch listener feeds it only
     * while no pinch is in progress.
     */
    private GestureDetectorCompat mDetector;

    /**
     * Fed only from touches with two or more pointers; its isInProgress also gates undo, redo and
     * the gesture detector.
     */
    private ScaleGestureDetector mScaleDetector;

    /**
     * Undo records appended by floodFill. A non-empty list means at least one fill since opening
     * that has not been undone, which is the test saveImage and the share step apply.
     */
    private ArrayList<Undo> mUndoList;
    /**
     * Filled when an undo replays a record, drained by redo, and cleared by every new tap fill.
     */
    private ArrayList<Undo> mRedoList;

    /**
     * Whether the palette is meant to be open. It survives view recreation because the instance is
     * retained; renderViewPager reopens the palette from it, and mViewPagerListener accepts clicks
     * only while it is true.
     */
    private boolean mIsColorPickerShowed;

    /**
     * Page and color indices of the three recent-color slots. Slot 0 is the active color and is
     * shown in the first polygon of both strips.
     */
    private int mSelectedPagePositionBottom0;
    private int mSelectedPagePositionBottom1;
    private int mSelectedPagePositionBottom2;

    private int mSelectedColorPositionBottom0;
    private int mSelectedColorPositionBottom1;
    private int mSelectedColorPositionBottom2;

    /**
     * ViewPager page currently shown. The arrows and onPageSelected update it, and renderViewPager
     * resets it to slot 0's page.
     */
    private int mColorPickerPosition;

    // bindings
    private FragmentColoringBinding mBinding;

    /**
     * Images
     */
    private Bitmap mColoringBitmap;
    /**
     * Line-art layer decoded from a drawable named after mObject; the fill singleton receives it
     * in setup together with the coloring bitmap.
     */
    private Bitmap mOverlayBitmap;
    /**
     * Decoded once and only handed to the renderer.
     */
    private Bitmap mBackgroundBitmap;

    /**
     * Fill algorithms
     */
    private QueueLinearFloodFillerSingleton mAlgorithmSingleton;

    /**
     * Kept so hideProgressDialog can dismiss it; null means no dialog is showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Picture being colored, read from the EXTRA_COLLECTION_OBJECT extra; its date is rewritten on
     * every save.
     */
    private CollectionObject mObject;

    /**
     * Page and color of the last palette pick, given to ColorPickerAdapter whenever a new one is
     * built.
     */
    private int mSelectedPagePosition;
    private int mSelectedColorPosition;

    /**
     * Set while a palette slide runs so that show and hide calls cannot overlap; each animation's
     * finish task clears it.
     */
    private boolean mIsAnimating;

    FrameLayout adView_holder_rl;

    /**
     * Chooses ImageHandlerGallery over ImageHandler for loading, saving and export.
     */
    private boolean mStartedFromGallery;

    /**
     * Zoom in effect when the last pinch ended; ScaleListener divides by it to measure the current
     * gesture's zoom against its starting zoom.
     */
    private float mPrevScale = 1.0f;
    private ColoringGLRenderer mRenderer;
    /**
     * Carries the renderer's centre and pan from one view to the next, because onActivityCreated
     * builds a new renderer each time.
     */
    private ColoringGLRendererSaver mRendererSaver = new ColoringGLRendererSaver();
    /**
     * Becomes true once setRenderer has run, after which onPause and onResume forward to the
     * GLSurfaceView.
     */
    private boolean mRendererSet = false;
    /**
     * Current zoom, clamped by ScaleListener to 1..16.5. handleFloodFillTouch reads it to map taps
     * to pixels, and it outlives each renderer so the zoom is replayed on resume.
     */
    private float mScaleFactor = 1.f;

    /**
     * Current fill color, kept equal to slot 0's color. handleBottomColorClick relies on this when
     * it paints the old color into the slot it swaps with.
     */
    private int mColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the bitmaps, undo history, zoom and palette state across
        // configuration changes; onCreate is not rerun then, but onCreateView and
        // onActivityCreated are.
        setRetainInstance(true);

        // Each link is null-checked because the fragment may start without an activity intent or
        // extras; mStartedFromGallery defaults to false.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            mObject = (CollectionObject) getActivity().getIntent().getExtras().getSerializable("EXTRA_COLLECTION_OBJECT");
            mStartedFromGallery = getActivity().getIntent().getExtras().getBoolean("EXTRA_STARTED_GALLERY", false);
        }

        // Without a picture, the host activity is finished.
        if (mObject == null) {
            getActivity().finish();
        }

        try {
            getActivity();
        }catch (Exception e){
            Log.e("error", e.toString());
        }

        mPreferences = new Preferences(getActivity());
        mPreferences.setOpenedPicture(mPreferences.getOpenedPicture() + 1);
        mRightHanded = mPreferences.getRightHanded();

        mIsColorPickerShowed = false;
        mColorPickerPosition = 0;

        mSelectedPagePositionBottom0 = 0;
        mSelectedPagePositionBottom1 = 0;
        mSelectedPagePositionBottom2 = 0;

        // Slots start on page 0 at color indices 13, 3 and 19; handleBottomColorClick(0) in
        // onActivityCreated later turns slot 0 into mColor.
        mSelectedColorPositionBottom0 = 13;
        mSelectedColorPositionBottom1 = 3;
        mSelectedColorPositionBottom2 = 19;

        mSelectedPagePosition = 0;
        mSelectedColorPosition = 0;

        // init edit file
        if (mStartedFromGallery) {
            // In the gallery flow the stored gallery bitmap is reopened; if it cannot be read, a
            // fresh transparent 1024×1024 canvas is used. 1024 is the pixel grid that
            // handleFloodFillTouch and WhatsuppTask assume.
            Bitmap fileBitmap = ImageHandlerGallery.getBitmapOriginal(getContext(), mObject);

            if (fileBitmap != null) {
                mColoringBitmap = fileBitmap;
            } else {
                mColoringBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
                mColoringBitmap.eraseColor(Color.TRANSPARENT);
            }
        } else {
            // create file first time
            if (ImageHandler.getFileSavedObject(getContext(), mObject) != null) {
                // A bitmap is read only when a saved collection file exists; a missing file and an
                // unreadable one both give a blank transparent canvas.
                Bitmap fileBitmap = ImageHandler.getBitmapOriginal(getContext(), mObject);

                if (fileBitmap != null) {
                    mColoringBitmap = fileBitmap;
                } else {
                    mColoringBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
                    mColoringBitmap.eraseColor(Color.TRANSPARENT);
                }
            } else {
                mColoringBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
                mColoringBitmap.eraseColor(Color.TRANSPARENT);
            }
        }

        // init overlayBitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the decoded overlay at the resource's own pixel size, so the result
        // does not depend on the device's screen density.
        options.inScaled = false;
        // The drawable is found by name through getIdentifier, using the resource name
        // ImageHandler derives from mObject.
        mOverlayBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(ImageHandler.getResIdNameFromObject(mObject), "drawable", getActivity().getPackageName()), options);

        // init backgroundBitmap
        BitmapFactory.Options optionsBackground = new BitmapFactory.Options();
        optionsBackground.inScaled = false;
        mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, optionsBackground);

        // The shared fill engine is bound here to this picture's overlay and coloring bitmaps,
        // before any tap, undo or redo can call floodFill.
        mAlgorithmSingleton = QueueLinearFloodFillerSingleton.getInstance();
        mAlgorithmSingleton.setup(mOverlayBitmap, mColoringBitmap);

        mUndoList = new ArrayList<>();
        mRedoList = new ArrayList<>();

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
                // Maps the tap to normalized device coordinates: -1 at the left or bottom edge, 1
                // at the right or top. y is negated because screen y grows downward. Example: x
                // 810 on a 1080-wide view gives 810/1080*2-1 = 0.5.
                float x = (e.getX() / mBinding.glSurfaceView.getWidth()) * 2 - 1;
                float y = -((e.getY() / mBinding.glSurfaceView.getHeight()) * 2 - 1);

                // The touch listener starts hiding the palette on this same touch, but the palette
                // stays VISIBLE until the slide ends, so the tap that closes the palette does not
                // also fill.
                if (mBinding.viewPagerRoot.getVisibility() != View.VISIBLE) {
                    handleFloodFillTouch(x, y);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, final float rawDistanceX, final float rawDistanceY) {
                // Scroll distances are deltas, so they are scaled to the same units without the -1
                // offset, and y is negated to match the flipped axis. Example: a 270-pixel drag on
                // a 1080-wide view is 0.5.
                final float distanceX = (rawDistanceX / mBinding.glSurfaceView.getWidth()) * 2.f;
                final float distanceY = -((rawDistanceY / mBinding.glSurfaceView.getHeight()) * 2.f);

                // Renderer state is changed on the GL thread through queueEvent, not on the UI
                // thread that delivers touch events.
                mBinding.glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.handleMove(distanceX, distanceY);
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_coloring, container, false);
        // Both hand layouts are inflated without a parent so that the swap buttons can later add
        // either one to bottomLayoutContainer or remove it.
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

        // The OpenGL ES 2 context version has to be set before setRenderer is called.
        mBinding.glSurfaceView.setEGLContextClientVersion(2);
        // A new renderer is built for each new view and given the fragment's own bitmap objects,
        // so fills drawn into mColoringBitmap appear after floodFillRefresh.
        mRenderer = new ColoringGLRenderer(getActivity());
        mRenderer.setColoringBitmap(mColoringBitmap);
        mRenderer.setOverlayBitmap(mOverlayBitmap);
        mRenderer.setBackgroundBitmap(mBackgroundBitmap);

        // Replays the saved zoom, centre and pan so the picture reappears as it was left; for the
        // first view these are 1 and zeros.
        mRenderer.setScaleRatioResume(mScaleFactor, mRendererSaver.mCenterScaleX, mRendererSaver.mCenterScaleY, mRendererSaver.mDistanceX, mRendererSaver.mDistanceY);
        mBinding.glSurfaceView.setRenderer(mRenderer);
        mRendererSet = true;

        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());

        mBinding.glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // hide colorPicker on touch gl
                if (mBinding.viewPagerRoot.getVisibility() == View.VISIBLE) {
                    hideColorPicker();
                }

                // Pinches go only to the scale detector, and the gesture detector is skipped while
                // a pinch is running, so two-finger motion does not also pan or fill. Returning
                // true keeps later events of the stream coming to this listener.
                if (motionEvent.getPointerCount() >= 2) {
                    mScaleDetector.onTouchEvent(motionEvent);
                }
                if (!mScaleDetector.isInProgress()) {
                    mDetector.onTouchEvent(motionEvent);
                }
                return true;
            }
        });

        // renderViewPager runs before handleBottomColorClick(0) so that mAdapter exists and refill
        // can mark slot 0 in the palette; renderBottomView has already tinted the polygons.
        renderTopView();
        renderBottomView();
        renderViewPager();

        // set default color
        handleBottomColorClick(0);

        initBannerAd();
    }

    private void initBannerAd() {
        // The banner loads only when both AdultColoringBookAplication flags are false.
        if (!AdultColoringBookAplication.isRemoveAds() && !AdultColoringBookAplication.isSubOk()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mBinding.adView.loadAd(adRequest);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRendererSet) {
            mBinding.glSurfaceView.onPause();
        }
        // This snapshots the renderer's centre and pan as the user left them. setScaleRatioResume
        // replays it into the next renderer.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The renderer is told its view is gone; the next onActivityCreated builds a fresh one.
        if (mRenderer != null) {
            mRenderer.onDestroyView();
        }
    }

    private void handleFloodFillTouch(final float x, final float y) {
        // A new fill starts a new branch of history, so any records that could be redone are
        // dropped.
        if (mRedoList != null) {
            mRedoList.clear();
        }

        final int color = mColor;

        // The renderer's accumulated pan becomes an offset, in half-view units, from the bitmap's
        // edge to the visible window's edge. When the surface is wider than tall, x uses
        // mScaleFactor / getAspectRatio() as its extent and y uses mScaleFactor; otherwise the two
        // swap. For either sign, x ends as extent - 1 - pan and y as extent - 1 + pan.
        double distanceX = mRenderer.getTotalDistanceX();
        double distanceY = mRenderer.getTotalDistanceY();

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            if (distanceX > 0.f) {
                distanceX = (double) (mScaleFactor / mRenderer.getAspectRatio()) - 1 - distanceX;
            } else {
                distanceX = (double) (mScaleFactor / mRenderer.getAspectRatio()) - 1 + (-1 * distanceX);
            }
            if (distanceY > 0.f) {
                distanceY = distanceY + ((double) mScaleFactor - 1);
            } else {
                distanceY = (double) mScaleFactor - 1 - (-1 * distanceY);
            }
        } else {
            // Example for a tall surface, zoom 2, no pan and getAspectRatio() of 1: distanceX = 2
            // - 1 - 0 = 1.
            if (distanceX > 0.f) {
                distanceX = (double) mScaleFactor - 1 - distanceX;
            } else {
                distanceX = (double) mScaleFactor - 1 + (-1 * distanceX);
            }
            if (distanceY > 0.f) {
                distanceY = distanceY + ((double) (mScaleFactor / mRenderer.getAspectRatio()) - 1);
            } else {
                distanceY = (double) (mScaleFactor / mRenderer.getAspectRatio()) - 1 - (-1 * distanceY);
            }
        }

        double onePixelX;
        double onePixelY;

        // Pixels per half-view unit: 1024 spread over twice the zoomed extent. Example with zoom 2
        // and aspect 1: 1024 / 4 = 256.
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            onePixelX = 1024.0 / ((double) (mScaleFactor / mRenderer.getAspectRatio()) * 2.0);
            onePixelY = 1024.0 / ((double) mScaleFactor * 2.0);
        } else {
            onePixelX = 1024.0 / ((double) mScaleFactor * 2.0);
            onePixelY = 1024.0 / ((double) (mScaleFactor / mRenderer.getAspectRatio()) * 2.0);
        }

        // Pixel = (offset + tap shifted into 0..2) × pixels per unit, rounded. With zoom 2, no pan
        // and aspect 1, a centre tap gives (1 + 1) × 256 = 512 and a tap at x = -1 gives 256, so
        // the view spans pixels 256..768. y uses -y so the screen top is near row 0.
        long positionX = Math.round((distanceX * onePixelX) + ((1 + (double) x) * onePixelX));
        long positionY = Math.round((distanceY * onePixelY) + ((1 + (double) (-1 * y)) * onePixelY));

        // Taps that land outside the 1024-pixel bitmap do nothing. Example: at zoom 1, a tap at x
        // = 1 maps to 1024 and is rejected.
        if (positionX < 0 || positionX >= 1024) {
            return;
        }

        if (positionY < 0 || positionY >= 1024) {
            return;
        }

        // Skipping a fill with the same color keeps a no-op out of mUndoList, since floodFill is
        // the call that records the Undo.
        if (mColoringBitmap.getPixel((int) positionX, (int) positionY) == color) {
            // colors are the same
            return;
        }

        // The bitmap is filled on this thread and its Undo appended; the renderer is then asked on
        // the GL thread to reload it, and floodFillFinish is called after that request is queued.
        mAlgorithmSingleton.floodFill((int) positionX, (int) positionY, color, mColoringBitmap, mUndoList);
        mBinding.glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.floodFillRefresh();
            }
        });
        mAlgorithmSingleton.floodFillFinish();
    }


    /**
     * Called from ScaleListener.onScale on each pinch step; the renderer update is queued to the
     * GL thread, and invalidate asks the view to redraw.
     */
    private void handleScale(final float scale, final float centerX, final float centerY, final float distanceX, final float distanceY) {
        mBinding.glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setScaleRatio(scale, centerX, centerY, distanceX, distanceY);
            }
        });

        mBinding.glSurfaceView.invalidate();
    }

    /**
     * View on top of screen: back / undo / redo / save
     */
    private void renderTopView() {
        mBinding.topLayoutUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {

                        // Undo is ignored during a pinch and when there is no history.
                        if (mScaleDetector != null && !mScaleDetector.isInProgress()) {
                            if (mUndoList != null && mUndoList.size() > 0) {
                                // The newest record is replayed by flooding its point with its
                                // stored color. mUndoList is not passed here; mRedoList, passed
                                // last, receives a record that redo can replay.
                                Undo currentUndo = mUndoList.remove(mUndoList.size() - 1);

                                mAlgorithmSingleton.floodFill(currentUndo.mTouchX, currentUndo.mTouchY, currentUndo.mTouchColor, mColoringBitmap, null, mRedoList);
                                mBinding.glSurfaceView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRenderer.floodFillRefresh();
                                    }
                                });
                                mAlgorithmSingleton.floodFillFinish();
                            }
                        }
                    }
                });
            }
        });
        mBinding.topLayoutRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (mScaleDetector != null && !mScaleDetector.isInProgress()) {
                            if (mRedoList != null && mRedoList.size() > 0) {
                                Undo currentRedo = mRedoList.remove(mRedoList.size() - 1);
                                // Redo passes mUndoList just as a tap fill does, so a redone fill
                                // can be undone again; unlike a tap, it leaves the rest of
                                // mRedoList in place.
                                mAlgorithmSingleton.floodFill(currentRedo.mTouchX, currentRedo.mTouchY, currentRedo.mTouchColor, mColoringBitmap, mUndoList);
                                mBinding.glSurfaceView.queueEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRenderer.floodFillRefresh();
                                    }
                                });
                                mAlgorithmSingleton.floodFillFinish();
                            }
                        }
                    }
                });
            }
        });
        // Home asks for confirmation before leaving.
        mBinding.topLayoutHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                // saveImage(false) finishes on this thread before the export starts, so any edits
                // are written before WhatsuppTask reads the saved bitmap in the background.
                saveImage(false);
                saveImageGallexy();
            }
        });
    }

    /**
     * Save image if anything was changed
     *
     * @param quit - if we also save the picture in gallery
     */
    private void saveImage(boolean quit) {
        // Nothing is written when mUndoList is empty, so opening and closing a picture without
        // fills, or after undoing every fill, leaves the stored files untouched.
        if (mUndoList != null && !mUndoList.isEmpty()) {
            if (!mStartedFromGallery) {
                // The old entry is deleted and the object is restamped before the save, so the new
                // copy carries the time of this save.
                ImageHandler.deleteImage(getContext(), mObject);
                mObject.setDate(System.currentTimeMillis());
                ImageHandler.saveImageCollection(mColoringBitmap, getContext(), mObject);
                // With quit true, the bitmap is also saved into the gallery store.
                if (quit) {
                    ImageHandlerGallery.saveImageCollection(mColoringBitmap, getContext(), mObject);
                }
            } else {
                // In the gallery flow, both values of quit delete, restamp and save the gallery
                // copy.
                if (quit) {
                    ImageHandlerGallery.deleteImage(getContext(), mObject);
                    mObject.setDate(System.currentTimeMillis());
                    ImageHandlerGallery.saveImageCollection(mColoringBitmap, getContext(), mObject);
                } else {
                    ImageHandlerGallery.deleteImage(getContext(), mObject);
                    mObject.setDate(System.currentTimeMillis());
                    ImageHandlerGallery.saveImageCollection(mColoringBitmap, getContext(), mObject);
                }
            }
        }
    }

    /**
     * Render view on bottom: colorPickers / color Picker
     */
    private void renderBottomView() {
        // Each swap flips and persists the handedness, then puts the other strip into the
        // container; its colors are already current because every color change updates both
        // strips.
        mBottomLeftBinding.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightHanded = !mRightHanded;
                mPreferences.setRightHanded(mRightHanded);

                mBinding.bottomLayoutContainer.removeAllViews();
                mBinding.bottomLayoutContainer.addView(mBottomRightBinding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });

        mBottomRightBinding.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightHanded = !mRightHanded;
                mPreferences.setRightHanded(mRightHanded);

                mBinding.bottomLayoutContainer.removeAllViews();
                mBinding.bottomLayoutContainer.addView(mBottomLeftBinding.getRoot(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });

        // LEFT HAND
        mBottomLeftBinding.colorPolygon1.setColorFilter(getColorFromList(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0));
        // Polygons 1 to 3 are tinted from slots 0 to 2; the selection and white-border overlays
        // are set later by handleBottomColorClick(0).
        mBottomLeftBinding.colorPolygon2.setColorFilter(getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1));
        mBottomLeftBinding.colorPolygon3.setColorFilter(getColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2));

        // LEFT HAND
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

        // The palette button toggles by current visibility. During a hide slide the view is still
        // VISIBLE, so a press then calls hideColorPicker, which returns at once because an
        // animation is running.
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

        // RIGHT HAND
        mBottomRightBinding.colorPolygon1.setColorFilter(getColorFromList(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0));
        mBottomRightBinding.colorPolygon2.setColorFilter(getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1));
        mBottomRightBinding.colorPolygon3.setColorFilter(getColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2));

        // RIGHT HAND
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
     * Handle color change on bottom view
     *
     * @param position - of which polygon to work with - 0 / 1 / 2 -> left to right
     */
    private void handleBottomColorClick(int position) {
        // if clicked polygon we need to swap it so it goes on 1st place

        if (position == 0) {
            // Slot 0 is already active, so clicking it only reloads mColor; onActivityCreated
            // calls this with 0 to set the starting color and overlays.
            mColor = getColorFromList(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0);
        } else if (position == 1) {

            // both hands
            mBottomLeftBinding.colorPolygon2.setColorFilter(mColor);
            mBottomRightBinding.colorPolygon2.setColorFilter(mColor);

            // Polygon 2 has just taken the old mColor, which is slot 0's color; mColor now becomes
            // slot 1's color and goes to polygon 1.
            mColor = getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1);
            // both hands
            mBottomLeftBinding.colorPolygon1.setColorFilter(mColor);
            mBottomRightBinding.colorPolygon1.setColorFilter(mColor);


            // Swapping rather than shifting keeps every color in the strip. Example: slots (0,13),
            // (0,3), (0,19) and a click on slot 1 give (0,3), (0,13), (0,19).
            int pageChange = mSelectedPagePositionBottom1;
            int colorChange = mSelectedColorPositionBottom1;

            mSelectedPagePositionBottom1 = mSelectedPagePositionBottom0;
            mSelectedColorPositionBottom1 = mSelectedColorPositionBottom0;

            mSelectedPagePositionBottom0 = pageChange;
            mSelectedColorPositionBottom0 = colorChange;
        } else {
            // both hands
            mBottomLeftBinding.colorPolygon3.setColorFilter(mColor);
            mBottomRightBinding.colorPolygon3.setColorFilter(mColor);

            // Slot 2 swaps with slot 0 in the same way, and slot 1 stays where it is.
            mColor = getColorFromList(mSelectedPagePositionBottom2, mSelectedColorPositionBottom2);
            // both hands
            mBottomLeftBinding.colorPolygon1.setColorFilter(mColor);
            mBottomRightBinding.colorPolygon1.setColorFilter(mColor);

            int pageChange = mSelectedPagePositionBottom2;
            int colorChange = mSelectedColorPositionBottom2;

            mSelectedPagePositionBottom2 = mSelectedPagePositionBottom0;
            mSelectedColorPositionBottom2 = mSelectedColorPositionBottom0;

            mSelectedPagePositionBottom0 = pageChange;
            mSelectedColorPositionBottom0 = colorChange;
        }

        // left hand
        mBottomLeftBinding.colorPolygon1Over.setImageResource(R.drawable.polygon_basic_selected);
        // Polygon 1 always carries the selected overlay. Polygons 2 and 3 get the white-border
        // overlay only when isWhiteColorFromList returns true for their slot; otherwise their
        // overlay is cleared.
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

        // right hand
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

        // The palette is re-marked at slot 0's color; mAdapter is null only before renderViewPager
        // has run.
        if (mAdapter != null) {
            mAdapter.refill(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0);
        }
    }

    /**
     * A color picked in the palette is pushed into slot 0 and the other slots shift right,
     * dropping slot 2. Example: slots A, B, C and a pick of D give D, A, B. Picking the color
     * already in slot 0 gives A, A, B.
     */
    private void handleBottomColorClickPager(int pagePosition, int colorPosition) {
        // record last 3
        mSelectedPagePositionBottom2 = mSelectedPagePositionBottom1;
        mSelectedColorPositionBottom2 = mSelectedColorPositionBottom1;

        mSelectedPagePositionBottom1 = mSelectedPagePositionBottom0;
        mSelectedColorPositionBottom1 = mSelectedColorPositionBottom0;

        mSelectedPagePositionBottom0 = pagePosition;
        mSelectedColorPositionBottom0 = colorPosition;

        // Unlike handleBottomColorClick, all three polygons are retinted from their slots, since
        // every slot has changed.
        int color = getColorFromList(mSelectedPagePositionBottom0, mSelectedColorPositionBottom0);
        mColor = color;

        // set first
        mBottomLeftBinding.colorPolygon1.setColorFilter(color);
        mBottomLeftBinding.colorPolygon1Over.setImageResource(R.drawable.polygon_basic_selected);

        // set second
        mBottomLeftBinding.colorPolygon2.setColorFilter(getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1));

        // set third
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

        // set first
        mBottomRightBinding.colorPolygon1.setColorFilter(color);
        mBottomRightBinding.colorPolygon1Over.setImageResource(R.drawable.polygon_basic_selected);

        // set second
        mBottomRightBinding.colorPolygon2.setColorFilter(getColorFromList(mSelectedPagePositionBottom1, mSelectedColorPositionBottom1));

        // set third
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
     * Hide ViewPager with pallete - animation
     */
    private void hideColorPicker() {
        // Returns when a slide is running or the palette is already gone, so repeated touches
        // start only one hide.
        if (mIsAnimating || mBinding.viewPagerRoot.getVisibility() == View.GONE) {
            return;
        }
        mIsAnimating = true;
        mIsColorPickerShowed = false;

        // The view slides down from its place by animation_height pixels over 350 ms; with
        // fillAfter false, the translation is dropped once the animation ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, getResources().getDimensionPixelSize(R.dimen.animation_height) * 1);
        animation.setDuration(350);
        animation.setFillAfter(false);
        animation.setInterpolator(new DecelerateInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {
            class HideFinishTask implements Runnable {

                @Override
                public void run() {
                    mBinding.viewPagerRoot.setVisibility(View.GONE);
                    mIsAnimating = false;
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility becomes GONE only at the end, so during the slide the palette still
                // counts as VISIBLE for the tap and toggle checks.
                runTaskCallback(new HideFinishTask());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBinding.viewPagerRoot.startAnimation(animation);
    }

    /**
     * Show ViewPager with pallete - animation
     */
    private void showColorPicker() {
        // There is no visibility check here; the toggle buttons test visibility first, and
        // renderViewPager calls this only when mIsColorPickerShowed is set.
        if (mIsAnimating) {
            return;
        }
        mIsAnimating = true;
        // Set at the start so palette clicks are accepted as soon as the slide begins.
        mIsColorPickerShowed = true;
        // Made visible before the animation starts so the slide is drawn. The view rises from
        // animation_height pixels below to its place, and fillAfter true holds the end position.
        mBinding.viewPagerRoot.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, getResources().getDimensionPixelSize(R.dimen.animation_height) * 1, Animation.ABSOLUTE, 0.0f);
        animation.setDuration(350);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {
            class ShowFinishTask implements Runnable {

                @Override
                public void run() {
                    mIsAnimating = false;
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runTaskCallback(new ShowFinishTask());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        mBinding.viewPagerRoot.startAnimation(animation);
    }

    /**
     * color picker
     */
    private void renderViewPager() {
        // set default position
        mColorPickerPosition = mSelectedPagePositionBottom0;

        // The pager opens on slot 0's page. The adapter gets the last palette pick and
        // mViewPagerListener, which is initialized when the fragment is constructed and so is
        // already set here.
        mAdapter = new ColorPickerAdapter(getChildFragmentManager(), mViewPagerListener, mSelectedPagePosition, mSelectedColorPosition);

        mBinding.viewPager.setAdapter(mAdapter);

        mBinding.viewPager.setCurrentItem(mColorPickerPosition);

        // Arrows hide at the ends: the left one on page 0, the right one when position + 1 equals
        // the adapter count.
        if (mColorPickerPosition == 0) {
            mBinding.leftArrow.setVisibility(View.GONE);
        } else {
            mBinding.leftArrow.setVisibility(View.VISIBLE);
        }

        if ((mColorPickerPosition + 1) == mBinding.viewPager.getAdapter().getCount()) {
            mBinding.rightArrow.setVisibility(View.GONE);
        } else {
            mBinding.rightArrow.setVisibility(View.VISIBLE);
        }

        setupPalleteTitle(mColorPickerPosition);

        // Arrow presses move one page with animation and update the title; onPageSelected then
        // repeats the position, arrow and title updates for the new page.
        mBinding.leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = mBinding.viewPager.getCurrentItem();
                if (currentPosition != 0) {
                    mBinding.viewPager.setCurrentItem(currentPosition - 1, true);
                    mColorPickerPosition = currentPosition - 1;
                    setupPalleteTitle(mColorPickerPosition);
                }
            }
        });
        mBinding.rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = mBinding.viewPager.getCurrentItem();
                if ((currentPosition + 1) != mBinding.viewPager.getAdapter().getCount()) {
                    mBinding.viewPager.setCurrentItem(currentPosition + 1, true);
                    mColorPickerPosition = currentPosition + 1;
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

                if ((position + 1) == mBinding.viewPager.getAdapter().getCount()) {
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

        // Restores the palette after the view is recreated: it slides open again if it was open,
        // and is otherwise set GONE without animation.
        if (mIsColorPickerShowed) {
            showColorPicker();
        } else {
            mBinding.viewPagerRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks count only while the palette is meant to be open; mIsColorPickerShowed turns false at
     * the start of a hide, so a click during the slide is ignored. An accepted pick updates the
     * recent slots, closes the palette and re-marks the pick in the adapter.
     */
    private ColorPickerAdapter.OnColorClickListener mViewPagerListener = new ColorPickerAdapter.OnColorClickListener() {
        @Override
        public void onColorClick(int page, int colorPosition) {
            if (mIsColorPickerShowed) {
                // Remembered for the next adapter that renderViewPager builds.
                mSelectedPagePosition = page;
                mSelectedColorPosition = colorPosition;

                mColor = getColorFromList(page, colorPosition);
                handleBottomColorClickPager(mSelectedPagePosition, mSelectedColorPosition);
                hideColorPicker();
                if (mAdapter != null) {
                    mAdapter.refill(page, colorPosition);
                }
            }
        }
    };

    /**
     * Pages 0 to 9 have their own titles; any other position shows the basic-colors title.
     */
    private void setupPalleteTitle(final int position) {
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                switch (position) {
                    case 0:
                        mBinding.palleteTitle.setText(getString(R.string.basic_colors));
                        break;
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
     * Get color from list
     *
     * @param page          - page we have
     * @param colorPosition - color position inside of page
     * @return resolved color value
     */
    private int getColorFromList(int page, int colorPosition) {
        // Pages 0 to 9 read ColorList1 to ColorList10, and any other page falls back to
        // ColorList3. colorPosition is used as a list index, so it must fall within that list;
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        int resolvedColor;
        if (page == 0) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList1.get(colorPosition));

        } else if (page == 1) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList2.get(colorPosition));

        } else if (page == 2) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList3.get(colorPosition));

        } else if (page == 3) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList4.get(colorPosition));

        } else if (page == 4) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList5.get(colorPosition));

        } else if (page == 5) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList6.get(colorPosition));

        } else if (page == 6) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList7.get(colorPosition));

        } else if (page == 7) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList8.get(colorPosition));

        } else if (page == 8) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList9.get(colorPosition));

        } else if (page == 9) {
            resolvedColor = Color.parseColor(ColorBasic.ColorList10.get(colorPosition));

        } else {
            resolvedColor = Color.parseColor(ColorBasic.ColorList3.get(colorPosition));
        }

        return resolvedColor;
    }

    /**
     * Handle if we should set border or not
     *
     * @param page          - page we have
     * @param colorPosition - color position inside of page
     * @return true if the color needs a white border
     */
    private boolean isWhiteColorFromList(int page, int colorPosition) {
        // Maps pages 0 to 9 to ColorListWhite1 to ColorListWhite10, and any other page reads
        // ColorListWhite4, indexed by colorPosition.
        boolean isWhite;
        if (page == 0) {
            isWhite = ColorBasic.ColorListWhite1.get(colorPosition);
        } else if (page == 1) {
            isWhite = ColorBasic.ColorListWhite2.get(colorPosition);
        } else if (page == 2) {
            isWhite = ColorBasic.ColorListWhite3.get(colorPosition);
        } else if (page == 3) {
            isWhite = ColorBasic.ColorListWhite4.get(colorPosition);
        } else if (page == 4) {
            isWhite = ColorBasic.ColorListWhite5.get(colorPosition);
        } else if (page == 5) {
            isWhite = ColorBasic.ColorListWhite6.get(colorPosition);
        } else if (page == 6) {
            isWhite = ColorBasic.ColorListWhite7.get(colorPosition);
        } else if (page == 7) {
            isWhite = ColorBasic.ColorListWhite8.get(colorPosition);
        } else if (page == 8) {
            isWhite = ColorBasic.ColorListWhite9.get(colorPosition);
        } else if (page == 9) {
            isWhite = ColorBasic.ColorListWhite10.get(colorPosition);
        } else {
            isWhite = ColorBasic.ColorListWhite4.get(colorPosition);
        }

        return isWhite;
    }

    private void showQuitDialog() {
        // Yes saves with quit true, which also writes to the gallery store, and then starts the
        // export that ends in ShareActivity; No does nothing here.
        ChoiseDialog choiseDialog = ChoiseDialog.newInstance(getString(R.string.dialog_quit_title));
        choiseDialog.setListener(new ChoiseDialog.OnChoiseClickListener() {
            @Override
            public void onNo() {

            }

            @Override
            public void onYes() {

                saveImage(true);
                saveImageGallexy();
            }
        });
        choiseDialog.show(getFragmentManager().beginTransaction(), "dialog_choise");
    }

    /**
     * Builds the flattened PNG off the UI thread: a white background, then the saved coloring
     * bitmap, then the line art on top, all 1024×1024 at origin 0,0. It writes the file to
     * ShareFragment.getAlbumDirectory(), asks the media scanner to index it, and back on the UI
     * thread closes the progress dialog and opens ShareActivity.
     */
    public class WhatsuppTask extends AsyncTask<String, Void, File> {

        private Context mContext;
        private CollectionObject mCollectionObject;
        private boolean mFromGallery;

        public WhatsuppTask(Context context, CollectionObject obj, boolean startedFromGallery) {
            // Context, picture and source flag are copied in so doInBackground reads none of the
            // fragment's fields.
            mContext = context;
            mCollectionObject = obj;
            mFromGallery = startedFromGallery;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(String... names) {
            File result = null;
            Bitmap fileBitmap;

            // get picture
            if (mFromGallery) {
                // The stored bitmap is read back rather than mColoringBitmap, so the export shows
                // what was last saved; it is null when no file can be read.
                fileBitmap = ImageHandlerGallery.getBitmapOriginal(mContext, mCollectionObject);
            } else {
                fileBitmap = ImageHandler.getBitmapOriginal(mContext, mCollectionObject);
            }

            // init overlayBitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap overlayBitmap;
            // A fresh overlay is decoded so that recycling it below leaves the fragment's
            // mOverlayBitmap, which the renderer still holds, untouched.
            overlayBitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(ImageHandler.getResIdNameFromObject(mCollectionObject), "drawable", mContext.getPackageName()), options);

            Bitmap tmpBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
            // The white fill shows wherever both layers are transparent.
            tmpBitmap.eraseColor(Color.WHITE);
            Canvas tmpCanvas = new Canvas(tmpBitmap);
            Paint tmpPaint = new Paint();
            tmpPaint.setAntiAlias(true);

            // Without a stored bitmap nothing is written and the result stays null; onPostExecute
            // still opens ShareActivity.
            if (fileBitmap != null) {
                tmpCanvas.drawBitmap(fileBitmap, 0, 0, tmpPaint);
                tmpCanvas.drawBitmap(overlayBitmap, 0, 0, tmpPaint);

                try {
                    // The name comes from the picture's resource name, so exporting the same
                    // picture again targets the same file: createNewFile leaves an existing file
                    // in place, and FileOutputStream overwrites it.
                    String name = ImageHandler.getResIdNameFromObject(mCollectionObject) + ".png";
                    // The file name is also stored in AdultColoringBookAplication.exportedFileName,
                    // and the path is built from that field.
                    AdultColoringBookAplication.exportedFileName = name;
                    File targetFile = new File(ShareFragment.getAlbumDirectory(), AdultColoringBookAplication.exportedFileName);

                    try {
                        targetFile.createNewFile();
                        try (FileOutputStream outstream = new FileOutputStream(targetFile)) {
                            // PNG is lossless, so the quality argument of 100 does not change the
                            // output.
                            tmpBitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);
                        }

                        // The scan broadcast lets gallery apps see the new file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(targetFile);
                        mediaScanIntent.setData(contentUri);
                        mContext.sendBroadcast(mediaScanIntent);
                        result = targetFile;

                    } catch (Exception e) {
                        Log.e("Error", e.toString());
                    }

                } catch (Exception e) {
                    Log.e("error", e.toString());
                }

                try {
                    // All three bitmaps are recycled; any exception raised here is logged.
                    if (!tmpBitmap.isRecycled()) {
                        tmpBitmap.recycle();
                    }
                    if (!fileBitmap.isRecycled()) {
                        fileBitmap.recycle();
                    }
                    if (!overlayBitmap.isRecycled()) {
                        overlayBitmap.recycle();
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            try {
                hideProgressDialog();

                // The last flag is true only when no fill is in mUndoList. Either way the coloring
                // activity is finished. Any exception, such as one from a detached fragment, is
                // logged here.
                if (mUndoList != null && !mUndoList.isEmpty()) {
                    startActivity(ShareActivity.newIntent(getContext(), mObject, mStartedFromGallery, false, false));
                    getActivity().finish();
                } else {
                    startActivity(ShareActivity.newIntent(getContext(), mObject, mStartedFromGallery, false, true));
                    getActivity().finish();
                }
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        }
    }

    /**
     * Export the picture to the gallery, asking for storage permissions first if needed
     */
    public void saveImageGallexy() {
        // With permission the export starts now; otherwise permission is requested, and
        // onRequestPermissionsResult starts the export. An earlier export that is still
        // uncancelled is cancelled first, and execute runs the task on AsyncTask's default serial
        // executor.
        if (hasPhotoPermissions(getActivity())) {

            // the user has already granted access, so we can call those methods
            showProgressDialog();

            if (mWhatsuppTask != null && !mWhatsuppTask.isCancelled()) {
                try {
                    mWhatsuppTask.cancel(true);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }

            mWhatsuppTask = new WhatsuppTask(getContext(), mObject, mStartedFromGallery);
            mWhatsuppTask.execute("whatsupp");
        } else {
            // we don't have access yet, so we need to prompt the user with a dialog. Only one
            // request can be pending at a time, and a grant of this code-73 one starts the export.
            handlePhotoPermissions(getActivity(), 73);
        }
    }

    private void showProgressDialog() {
        // Only one dialog exists at a time, so a second call while one is showing does nothing.
        // The dialog is indeterminate and not cancelable, and its message is the upper-cased
        // loading string.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.dialog_loading).toUpperCase(), true, false);
        }
    }

    private void hideProgressDialog() {
        // Nulling the field lets the next showProgressDialog create a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 73: {
                // Results are paired with permissions by index in a map so each permission can be
                // looked up by name.
                Map<String, Integer> permsPhoto = new HashMap<String, Integer>();

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    permsPhoto.put(permissions[i], grantResults[i]);
                // Check storage permissions
                if (permsPhoto.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE) && permsPhoto.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && permsPhoto.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && permsPhoto.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The export starts only when READ and WRITE external storage both appear in
                    // this result, both were granted, and storage is mounted; if storage is not
                    // mounted, a toast is shown instead.
                    if (isExternalStorageWritable()) {
                        showProgressDialog();

                        if (mWhatsuppTask != null && !mWhatsuppTask.isCancelled()) {
                            try {
                                mWhatsuppTask.cancel(true);
                            } catch (Exception e) {
                                Log.e("error", e.toString());
                            }
                        }

                        mWhatsuppTask = new WhatsuppTask(getContext(), mObject, mStartedFromGallery);
                        // This path runs the task on THREAD_POOL_EXECUTOR instead of the serial
                        // executor, so it does not wait behind other AsyncTasks.
                        mWhatsuppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "gallery");
                    } else {
                        Toast.makeText(getContext(), getString(R.string.gallery_not_available), Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            default: {
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } break;
        }
    }

    /**
     * Request storage permissions that are not granted yet
     *
     * @param activity  - activity asking for permissions
     * @param action    - request code
     */
    public static void handlePhotoPermissions(final Activity activity, final int action) {
        // Requests only the storage permissions not yet granted, under the given request code;
        // when both are already granted, no request is made.
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (listPermissionsNeeded.size() > 0) {

            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), action);
        }
    }

    /**
     * Check is we have permissions
     *
     * @param context - context to check with
     * @return true if storage permissions are granted
     */
    public boolean hasPhotoPermissions(final Context context) {
        // Returns true only when READ and WRITE external storage are both granted.
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (listPermissionsNeeded.size() > 0) {
            return false;
        }

        return true;
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts; a read-only mount, MEDIA_MOUNTED_READ_ONLY, returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * backPressed
     */
    public void onBackPressed() {
        // Back opens the same quit dialog as the home button, passed through runTaskCallback.
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                showQuitDialog();
            }
        });
    }

    /**
     * Plain holder that onPause fills and onActivityCreated reads; it starts at zeros, so the
     * first renderer gets no centre shift or pan.
     */
    private class ColoringGLRendererSaver {
        float mCenterScaleX = 0.f;
        float mCenterScaleY = 0.f;
        float mDistanceX = 0.f;
        float mDistanceY = 0.f;
    }

    /**
     * Turns pinch steps into renderer calls: the zoom from mScaleFactor, a centre shift that keeps
     * the first focus point steady, and a pan from how far the focus moved since the previous
     * step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float mFirstFocusX = 0.f;
        float mFirstFocusY = 0.f;
        float mPrevDifX = 0.f;
        float mPrevDifY = 0.f;
        /**
         * Focus of the previous onScale in device units, or Float.MAX_VALUE before the first step
         * of a gesture.
         */
        float mPrevCenterX;
        float mPrevCenterY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // First focus of the gesture in device units, with y flipped as for a tap.
            mFirstFocusX = (detector.getFocusX() / mBinding.glSurfaceView.getWidth()) * 2 - 1;
            mFirstFocusY = -((detector.getFocusY() / mBinding.glSurfaceView.getHeight()) * 2 - 1);

            mRenderer.handleBeginScale();

            // Prior centre shift, divided by the zoom that produced it and negated; onScale adds
            // each new shift to it.
            mPrevDifX = mRenderer.getCenterX() / mPrevScale * -1.f;
            mPrevDifY = mRenderer.getCenterY() / mPrevScale * -1.f;
            // Sentinel values so the first onScale of a gesture sends a pan of zero.
            mPrevCenterX = Float.MAX_VALUE;
            mPrevCenterY = Float.MAX_VALUE;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each step multiplies the zoom: 16 × 1.2 = 19.2 is cut to 16.5, and 1 × 0.9 is raised
            // to 1.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 16.5f));

            // gestureScale is the zoom relative to the scale at the start of this gesture, because
            // mPrevScale only changes in onScaleEnd.
            float gestureScale = mScaleFactor / mPrevScale;
            float dx = 1 - Math.abs(mFirstFocusX);
            float dy = 1 - Math.abs(mFirstFocusY);
            // This simplifies to |focus| * (1 - 1 / gestureScale). Example: a focus at 0.5 doubling
            // the scale gives 0.25. A focus at the centre gives 0, so zooming there does not move
            // the centre.
            float difX = 1 - (dx - (dx / gestureScale)) - (1 / gestureScale);
            float difY = 1 - (dy - (dy / gestureScale)) - (1 / gestureScale);

            // dx and dy use the absolute focus, so the focus sign is restored here.
            if (mFirstFocusX < 0) {
                difX = difX * -1;
            }

            if (mFirstFocusY < 0) {
                difY = difY * -1;
            }

            // The shift is scaled back by the zoom at gesture start and added to the prior shift.
            // Example: mPrevScale 1, mPrevDifX 0 and a focus of 0.5 doubled give 0.25, which is
            // sent below as 0.25 × -1 × 2 = -0.5.
            difX = mPrevDifX + (difX / mPrevScale);
            difY = mPrevDifY + (difY / mPrevScale);

            float focusX = (detector.getFocusX() / mBinding.glSurfaceView.getWidth()) * 2 - 1;
            // This focus is not y-flipped, so its y distance is negated in the handleScale call.
            float focusY = (detector.getFocusY() / mBinding.glSurfaceView.getHeight()) * 2 - 1;

            // Pan is the focus motion since the previous step: a focus moving from 0.2 to 0.3
            // gives 0.2 - 0.3 = -0.1.
            float distanceX = mPrevCenterX - focusX;
            float distanceY = mPrevCenterY - focusY;

            if (mPrevCenterX == Float.MAX_VALUE || mPrevCenterY == Float.MAX_VALUE) {
                distanceX = 0.f;
                distanceY = 0.f;
            }

            mPrevCenterX = focusX;
            mPrevCenterY = focusY;

            handleScale(mScaleFactor, difX * -1 * mScaleFactor, difY * -1 * mScaleFactor, distanceX, distanceY * -1);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The next gesture measures its gestureScale against the scale reached here.
            mPrevScale = mScaleFactor;

            // Cleared between gestures; onScaleBegin sets both again from the next pinch.
            mFirstFocusX = 0.f;
            mFirstFocusY = 0.f;
        }
    }
}
