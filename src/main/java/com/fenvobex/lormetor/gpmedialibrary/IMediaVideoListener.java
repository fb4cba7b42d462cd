package com.fenvobex.lormetor.gpmedialibrary;

import android.graphics.Canvas;

/** What MediaVideoGenerator asks of its caller: each frame's drawing, and the outcome. */
public interface IMediaVideoListener {
    void onProgressChange(String progress);

    void onFrameGenerate(Canvas canvas);

    void onSuccess();

    void onError(String error);
}
