/*
 * Shows the shared three-button dialog from SelectPictureDialog.create, with delete as the third
 * action, and maps the tapped button to an OnSelectPictureListener call. The listener is held in a
 * plain field, so it must be set again after the fragment is recreated; until then taps only
 * dismiss.
 */
package com.fenvobex.coloringbooks.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenvobex.coloringbooks.R;
import com.fenvobex.coloringbooks.data.CollectionObject;

/**
 * Offers what to do with a coloring of the gallery: continue it, share it or delete it.
 */
public class SelectGalleryDialog extends DialogFragment {
    private OnSelectPictureListener mListener;

    public static SelectGalleryDialog newInstance(CollectionObject collectionObject) {
        return new SelectGalleryDialog();
    }

    public void setListener(OnSelectPictureListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener the tap still dismisses the dialog but triggers no action.
                if (mListener == null) {
                    return;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mListener.onContinueClick();
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    mListener.onShareClick();
                } else {
                    // Any value other than positive or neutral lands here; create puts the third
                    // action on the negative button, so BUTTON_NEGATIVE (-2) means delete.
                    mListener.onDeleteClick();
                }
            }
        };
        return SelectPictureDialog.create(getActivity(), R.string.dialog_delete, onClick);
    }

    public interface OnSelectPictureListener {
        void onContinueClick();

        void onShareClick();

        void onDeleteClick();
    }
}
