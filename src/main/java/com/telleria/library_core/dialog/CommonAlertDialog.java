/*
 * Shows a factory-built AlertDialog as a DialogFragment, with a horizontal ProgressBar as its
 * view. newInstance stores the factory, cancelable flag and style, and onCreateDialog creates the
 * bar before asking the factory for its builder.
 */
package com.telleria.library_core.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class CommonAlertDialog extends DialogFragment {

    private AlertDialogFactory mFactory;
    private ProgressBar mProgressBar;

    public static CommonAlertDialog newInstance(AlertDialogFactory factory, boolean cancelable, int defineStyle) {
        CommonAlertDialog dialog = new CommonAlertDialog();
        dialog.mFactory = factory;
        dialog.setCancelable(cancelable);
        dialog.setStyle(defineStyle, 0);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mProgressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        // setProgressBar works in percent: 50 fills half the bar, and ProgressBar clamps values
        // outside 0 to 100.
        mProgressBar.setMax(100);
        return mFactory.build().setView(mProgressBar).create();
    }

    // 对话框创建之前调用不生效
    public void setProgressBar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }
}
