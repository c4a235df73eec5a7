/*
 * Shows a CommonAlertDialog made from an AlertDialogFactory under the factory's tag and remembers
 * it, so updateProgress and dismissDialog act on that instance; before the first show both do
 * nothing.
 */
package com.telleria.library_core.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogGenerator {

    // Only the most recently shown dialog is tracked
    private CommonAlertDialog dialog;

    public void show(AlertDialogFactory dlgfactory, boolean cancelable, int defineStyle) {
        FragmentManager fragmentManager = dlgfactory.getActivity().getSupportFragmentManager();
        final DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(dlgfactory.getTag());
        // If a fragment with the same tag is already showing as a dialog, return without creating
        // or tracking a new one.
        if (dialogFragment != null && dialogFragment.getShowsDialog()) {
            return;
        }

        dialog = CommonAlertDialog.newInstance(dlgfactory, cancelable, defineStyle);
        dialog.show(fragmentManager, dlgfactory.getTag());
    }

    public void updateProgress(int progress) {
        if (dialog != null) {
            dialog.setProgressBar(progress);
        }
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
