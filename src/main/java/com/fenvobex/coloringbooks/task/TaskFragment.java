package com.fenvobex.coloringbooks.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment kept across configuration changes. Work that touches the activity or the views goes
 * through runTaskCallback: it runs at once while the fragment is attached to an activity with its
 * views, otherwise it waits until the fragment is attached again.
 */
public class TaskFragment extends Fragment {
    private final List<Runnable> mPendingCallbacks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Runnable> pending = new ArrayList<>(mPendingCallbacks);
        mPendingCallbacks.clear();
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    protected void runTaskCallback(Runnable runnable) {
        if (isAdded() && getView() != null) {
            runnable.run();
        } else {
            mPendingCallbacks.add(runnable);
        }
    }
}
