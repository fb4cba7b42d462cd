package com.fenvobex.coloringbooks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.fenvobex.lormetor.tools.SandboxSPF;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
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
        AdultColoringBookAplication.pixelGameTool = null;
        AdultColoringBookAplication.clickSquareList = null;
        AdultColoringBookAplication.bitmapContentUrl = null;
        // FileProvider keeps each authority's roots, under the files folder of the test that first
        // asked: each test has its own.
        Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
        fileProviderCache.setAccessible(true);
        ((Map<?, ?>) fileProviderCache.get(null)).clear();
    }

    /**
     * The app as the tests run it (robolectric.properties). On the JVM, Retrofit would deliver
     * answers on its network threads; on Android, as here, it delivers them on the main thread.
     */
    public static class Application extends AdultColoringBookAplication {
        @Override
        public void onCreate() {
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            super.onCreate();
        }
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
