/*
 * An ObjectAnimator drives setCurrentRadius by its property name, and each step invalidates the
 * view, so onDraw paints a growing circle at the start point. Once the state is finished, onDraw
 * fills the whole rectangle instead. setToFinishedFrame skips the animation and jumps straight to
 * the full fill.
 */
package com.fenvobex.coloringbooks.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.fenvobex.coloringbooks.R;

/**
 * A background that grows as a circle from a start point until it fills the view. Its states go
 * 0 (not started), 1 (filling), 2 (finished); each change is told to the listener.
 */
public class RevealBackgroundView extends View {
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Length of the reveal animation in milliseconds.
     */
    private static final int FILL_TIME = 400;

    private int state = STATE_NOT_STARTED;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentRadius;
    private int startLocationX;
    private int startLocationY;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context) {
        this(context, null);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.reveal_background));
    }

    /** Starts the reveal from the given point (x, y), or from the top left corner when null. */
    public void startFromLocation(int[] tapLocationOnScreen) {
        // The listener hears FILL_STARTED before the start point is stored and before the animator
        // starts.
        changeState(STATE_FILL_STARTED);
        // A null location leaves the last start point in place, which is (0, 0) until one is
        // given.
        if (tapLocationOnScreen != null) {
            startLocationX = tapLocationOnScreen[0];
            startLocationY = tapLocationOnScreen[1];
        }
        // Animates the radius from 0 to width + height, which is longer than the distance from any
        // point in the view to any corner. For example, a 400×300 view goes to 700, while its
        // diagonal is 500.
        ObjectAnimator revealAnimator = ObjectAnimator.ofInt(this, "currentRadius", 0, getWidth() + getHeight())
                .setDuration(FILL_TIME);
        revealAnimator.setInterpolator(new AccelerateInterpolator());
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Switches onDraw from the circle to the full rectangle.
                changeState(STATE_FINISHED);
            }
        });
        revealAnimator.start();
    }

    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
        invalidate();
    }

    /**
     * The animator reaches this setter through the name "currentRadius", so renaming it stops the
     * animation.
     */
    public void setCurrentRadius(int radius) {
        currentRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else {
            canvas.drawCircle(startLocationX, startLocationY, currentRadius, fillPaint);
        }
    }

    private void changeState(int state) {
        // Repeated states are dropped, so setToFinishedFrame after the animation has ended does
        // not notify the listener a second time.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
