/*
 * Builds a two-button alert that asks the user to watch a video. The message given to newInstance
 * travels in the fragment's arguments bundle and is read back in onCreateDialog to finish the
 * sentence. Each button reports to the listener set through setAdDialogInteractionListener. The
 * listener is a plain field and is not in the arguments, so it has to be set on the instance that
 * shows.
 */
package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.polyart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Offers a rewarded video in exchange for something ("open this art"): watch, or skip.
 */
public class AdDialogFragment extends DialogFragment {
    private AdDialogInteractionListener listener;

    public static AdDialogFragment newInstance(int type, String message) {
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle args = new Bundle();
        // The message is kept in the arguments rather than in a field because the framework
        // restores a recreated fragment's arguments.
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAdDialogInteractionListener(AdDialogInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Watch a video to " + getArguments().getString("message"))
                .setPositiveButton("Watch", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the button only closes the dialog, since alert
                        // buttons dismiss it by themselves.
                        if (listener != null) {
                            listener.onShowAd();
                        }
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancelAd();
                        }
                    }
                })
                .create();
    }

    public interface AdDialogInteractionListener {
        void onShowAd();

        void onCancelAd();
    }
}
