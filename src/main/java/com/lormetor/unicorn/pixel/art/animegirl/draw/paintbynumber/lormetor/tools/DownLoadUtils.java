package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.tools;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownLoadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Fetches the address in the background; the answer goes to the callback, on OkHttp's thread. */
    public static void downloadPageDetail(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
