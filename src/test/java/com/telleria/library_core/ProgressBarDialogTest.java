/*
 * Checks the dialogs that ProgressBarDialog builds for each style number. Every style has the same
 * download title and cannot be cancelled. Style 0 hides both buttons. Style 1 shows a toast and
 * closes on either button. Style 2 labels its buttons 确认 and 取消 and calls the listeners set on the
 * factory, passing the clicked button's id. Style 3 makes build throw IllegalArgumentException.
 */
package com.telleria.library_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.telleria.library_admob.GameTest;
import com.telleria.library_core.dialog.ProgressBarDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProgressBarDialogTest extends GameTest {

    /**
     * Builds and shows a fresh dialog, and checks the traits that every style shares before the
     * test looks at the buttons.
     */
    private AlertDialog show(ProgressBarDialog factory) {
        AlertDialog dialog = factory.build().create();
        dialog.show();
        assertEquals("正在下载，请稍候 ...", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        // settle lets the click's effects on the main looper, such as the toast and the dismiss,
        // run before the assertions.
        settle();
    }

    @Test
    public void stylesSetTheButtons() throws Exception {
        AlertDialog none = show(new ProgressBarDialog(activity, 0));
        assertEquals(View.GONE, none.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, none.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        AlertDialog toasts = show(new ProgressBarDialog(activity, 1));
        click(toasts, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ok clicked.(listener setting from factory)", ShadowToast.getTextOfLatestToast());
        assertFalse(toasts.isShowing());
        // A new dialog is needed because the positive click already dismissed the first one.
        toasts = show(new ProgressBarDialog(activity, 1));
        click(toasts, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Cancel clicked.(listener setting from factory)", ShadowToast.getTextOfLatestToast());
        assertFalse(toasts.isShowing());

        List<String> clicks = new ArrayList<>();
        ProgressBarDialog factory = new ProgressBarDialog(activity, 2);
        factory.setPositiveOnClickListener((d, which) -> clicks.add("ok " + which));
        factory.setNegativeClickListener((d, which) -> clicks.add("cancel " + which));
        AlertDialog own = show(factory);
        assertEquals("确认", own.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", own.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(own, AlertDialog.BUTTON_POSITIVE);
        click(own, AlertDialog.BUTTON_NEGATIVE);
        // The which argument equals the button constant, so each listener can tell which button
        // fired.
        assertEquals(Arrays.asList("ok " + AlertDialog.BUTTON_POSITIVE, "cancel " + AlertDialog.BUTTON_NEGATIVE), clicks);

        assertThrows(IllegalArgumentException.class, () -> new ProgressBarDialog(activity, 3).build());
    }
}
