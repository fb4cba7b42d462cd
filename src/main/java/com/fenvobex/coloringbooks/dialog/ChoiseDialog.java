/*
 * Shows an AlertDialog titled with the string given to newInstance and reports Yes or No to a
 * listener. The title travels in the fragment's argument Bundle, so it survives the fragment being
 * recreated. The listener is only a plain field, so a recreated instance has none until
 * setListener is called again. Until then, taps close the dialog without any callback.
 */
package com.fenvobex.coloringbooks.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenvobex.coloringbooks.R;

/**
 * Asks a yes/no question.
 */
public class ChoiseDialog extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private OnChoiseClickListener mListener;

    /**
     * Use this instead of the constructor so the title is stored as an argument; onCreateDialog
     * reads it back from getArguments.
     */
    public static ChoiseDialog newInstance(String title) {
        ChoiseDialog dialog = new ChoiseDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnChoiseClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is skipped rather than called, so the button still
                        // dismisses the dialog, as AlertDialog buttons do, without a crash.
                        if (mListener != null) {
                            mListener.onYes();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onNo();
                        }
                    }
                })
                .create();
    }

    public interface OnChoiseClickListener {
        void onNo();

        void onYes();
    }
}
