/*
 * Builds a fixed AlertDialog with a title, a message and two buttons, rate now and later, and
 * forwards the tap to an OnRateListener. No arguments are stored, so every instance looks the
 * same. The listener lives only in a field and is lost when the fragment is recreated.
 */
package com.fenvobex.coloringbooks.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenvobex.coloringbooks.R;

/**
 * Asks the user to rate the app now or later.
 */
public class RateDialog extends DialogFragment {
    private OnRateListener mListener;

    public static RateDialog newInstance() {
        return new RateDialog();
    }

    public void setListener(OnRateListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No cancel listener is set, so closing with back or an outside touch calls neither
        // listener method; only the two buttons report.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_rate_title)
                .setMessage(R.string.dialog_rate_message)
                .setPositiveButton(R.string.dialog_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onRateClick();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the later button just dismisses the dialog.
                        if (mListener != null) {
                            mListener.onLaterClick();
                        }
                    }
                })
                .create();
    }

    public interface OnRateListener {
        void onRateClick();

        void onLaterClick();
    }
}
