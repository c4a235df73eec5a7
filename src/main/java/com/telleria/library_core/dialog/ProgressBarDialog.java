/*
 * Builds a non-cancelable AlertDialog.Builder with a fixed download-in-progress title, picking the
 * buttons from the style number given at construction: no buttons, two buttons whose listeners
 * show a toast and then dismiss, or two buttons wired to the factory's own listeners.
 */
package com.telleria.library_core.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.telleria.library_core.utils.ToastUtils;

public class ProgressBarDialog extends AlertDialogFactory {

    private int mDefineStyle;

    public ProgressBarDialog(FragmentActivity activity, int defineStyle) {
        super(activity);
        this.mDefineStyle = defineStyle;
    }

    @Override
    public AlertDialog.Builder build() {
        AlertDialog.Builder dlgb = new AlertDialog.Builder(getActivity());
        dlgb.setTitle("正在下载，请稍候 ...");

        // Style 0 adds no buttons. Values other than 0, 1 or 2 are rejected only here, when build
        // runs, and not in the constructor.
        switch (mDefineStyle){
            case 0:{
                break;
            }
            case 1:{
                DialogInterface.OnClickListener l1 = (dialogInterface, i) -> {
                    ToastUtils.MakeText("Ok clicked." + "(listener setting from factory)", 10 * 1000L).Show();
                    dialogInterface.dismiss();
                };
                DialogInterface.OnClickListener l2 = (dialogInterface, i) -> {
                    ToastUtils.MakeText("Cancel clicked." + "(listener setting from factory)", 10 * 1000L).Show();
                    dialogInterface.dismiss();
                };
                dlgb.setPositiveButton("确认", l1);
                dlgb.setNegativeButton("取消", l2);
                break;
            }
            case 2:{
                // The inherited listeners are read when build runs, so listeners assigned after
                // that have no effect on this builder.
                dlgb.setPositiveButton("确认", mPositiveClickListener);
                dlgb.setNegativeButton("取消", mNegativeClickListener);
                break;
            }
            default:
                throw new IllegalArgumentException("ProgressBarDialog" + mDefineStyle);
        }

        dlgb.setCancelable(false);
        return dlgb;
    }
}
