// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad ever loads; load calls report a failure to the callback.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
