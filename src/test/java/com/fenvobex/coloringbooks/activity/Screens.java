package com.fenvobex.coloringbooks.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.TestApp;
import com.fenvobex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the community tests do with screens: follow where one leads, read lists, pull to refresh. */
final class Screens {
    private Screens() {
    }

    /** Starts the activity the host just opened, checking it is the expected one. */
    static <T extends Activity> T opened(Activity host, Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the list's adapter, lays the list out and returns the text of each row's view. */
    static List<String> texts(RecyclerView list, int id) throws InterruptedException {
        assertTrue(TestApp.until(() -> list.getAdapter() != null, 10000));
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<String> captions(Activity screen) throws InterruptedException {
        return texts((RecyclerView) screen.findViewById(R.id.rvImages), R.id.name);
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    /** Whether a shown text view under the root has the text. */
    static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the end of the pull's spinner animation does on a device: calls the refresh listener. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Taps the upload button, leaves the screen once the server holds the upload but before its
     * answer is handed to the screen, then lets that answer arrive.
     */
    static void leaveWhileUploading(ActivityController<?> screen, int uploadButton, StubServer server) throws InterruptedException {
        int posts = server.posts().size();
        screen.get().findViewById(uploadButton).performClick();
        for (int i = 0; i < 500 && server.posts().size() == posts; i++) {
            Thread.sleep(20);
        }
        screen.pause().stop().destroy();
        TestApp.until(() -> false, 500);
    }
}
