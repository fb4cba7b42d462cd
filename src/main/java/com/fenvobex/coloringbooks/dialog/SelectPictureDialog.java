/*
 * Offers three buttons, continue, share and new, and passes the tapped one to a listener. The
 * static create builds the dialog for this class and for SelectGalleryDialog. That class passes
 * its own third-button label and click handler. The order of the setters in create fixes which
 * `which` value each action receives in both dialogs.
 */
package com.fenvobex.coloringbooks.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.data.CollectionObject;

/**
 * Offers what to do with a collection picture that has a saved coloring: continue it, share it or
 * start it anew.
 */
public class SelectPictureDialog extends DialogFragment {
    private OnSelectPictureListener mListener;

    public static SelectPictureDialog newInstance(CollectionObject collectionObject) {
        return new SelectPictureDialog();
    }

    public void setListener(OnSelectPictureListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener == null) {
                    return;
                }
                // Positive is continue and neutral is share, matching the setters in create; if
                // those buttons are swapped there, these branches must be swapped too.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mListener.onContinueClick();
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    mListener.onShareClick();
                } else {
                    // This else catches BUTTON_NEGATIVE, the third action, and would also catch
                    // any other `which` value.
                    mListener.onNewClick();
                }
            }
        };
        return create(getActivity(), R.string.dialog_new, onClick);
    }

    /** A dialog offering continue, share and a third action, in this order of buttons. */
    static Dialog create(Context context, int thirdAction, DialogInterface.OnClickListener onClick) {
        // One click listener serves all three buttons and tells them apart by `which`, so each
        // caller's listener must branch on the button constants.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_select_title)
                .setPositiveButton(R.string.dialog_continue, onClick)
                .setNeutralButton(R.string.dialog_share, onClick)
                .setNegativeButton(thirdAction, onClick)
                .create();
    }

    public interface OnSelectPictureListener {
        void onContinueClick();

        void onShareClick();

        void onNewClick();
    }
}
