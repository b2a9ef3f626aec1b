package com.calretro.mapleviolin;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * The dialog shown while an instrument's samples load. MultitouchView.changeInstrument dismisses
 * it once SoundPool has reported the loads.
 */
public class LoadingDialogFragment extends DialogFragment {

    /**
     * Implemented by the activity that shows the dialog.
     */
    public interface LoadingDialogListener {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading_sounds));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
