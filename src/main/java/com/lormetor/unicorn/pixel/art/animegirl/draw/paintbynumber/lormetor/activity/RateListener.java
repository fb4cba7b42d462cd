package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.activity;

import com.stepstone.apprating.listener.RatingDialogListener;

import kotlin.jvm.internal.Ref;

/**
 * What the rate dialog tells its screen: that it showed (isDisplay), the stars given, or that it
 * was put off.
 */
public class RateListener {
    private final RatingDialogListener screen;
    private final Ref.BooleanRef isDisplay;

    public RateListener(RatingDialogListener screen, Ref.BooleanRef isDisplay) {
        this.screen = screen;
        this.isDisplay = isDisplay;
    }

    public void onShow() {
        isDisplay.element = true;
    }

    public void onRate(int stars) {
        screen.onPositiveButtonClicked(stars, "");
    }

    public void onLater() {
        screen.onNegativeButtonClicked();
    }
}
