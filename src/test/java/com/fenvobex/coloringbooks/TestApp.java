package com.fenvobex.coloringbooks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvobex.lormetor.tools.SandboxSPF;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What each test needs of the app's process: a fresh start, and answers from the network. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Robolectric makes a new Application and new settings files for each test, but the app's
     * statics live on: clear them as a new process would have them.
     */
    public static void reset() throws ReflectiveOperationException {
        Field instance = SandboxSPF.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdultColoringBookAplication.preferences = SandboxSPF.getInstance();
        AdultColoringBookAplication.listApp = new ArrayList<>();
        AdultColoringBookAplication.listFollow = new ArrayList<>();
    }

    /** Runs the main looper, where network answers arrive, until the condition holds. */
    public static boolean until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
