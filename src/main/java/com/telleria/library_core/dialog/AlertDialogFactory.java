/*
 * Base for dialog builders. A subclass supplies build(), and the listeners set here wait in
 * protected fields for build() to attach to the buttons. CommonAlertDialog calls build() and adds
 * its progress bar, so listeners must be set before the dialog is created.
 */
package com.telleria.library_core.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public abstract class AlertDialogFactory {

    private final FragmentActivity mActivity;

    /**
     * Read only when build() runs; setting a listener after the dialog exists has no effect on it.
     */
    protected DialogInterface.OnClickListener mPositiveClickListener;
    protected DialogInterface.OnClickListener mNegativeClickListener;

    public AlertDialogFactory(FragmentActivity activity) {
        this.mActivity = activity;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    // 用作Fragment的tag
    public String getTag() {
        return getClass().getSimpleName();
    }

    public abstract AlertDialog.Builder build();

    public void setPositiveOnClickListener(DialogInterface.OnClickListener listener) {
        this.mPositiveClickListener = listener;
    }

    public void setNegativeClickListener(DialogInterface.OnClickListener listener) {
        this.mNegativeClickListener = listener;
    }
}
