package com.fenvobex.lormetor;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * On Android, Retrofit answers a call on the main thread; on the JVM it finds no Android and
 * answers on OkHttp's thread. This shadow gives it the main looper, as the app has on a device.
 * Use with {@code @Config(shadows = MainThreadCallbacks.class, instrumentedPackages = "retrofit2")}.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class MainThreadCallbacks {
    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
