// Stand-in for the Unity Ads SDK (not served by any registry here): no ad ever loads; initialize reports an error to the listener, show does nothing.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public enum FinishState {
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no ad network here");
    }

    public static void show(Activity activity, String placementId) {
    }
}
