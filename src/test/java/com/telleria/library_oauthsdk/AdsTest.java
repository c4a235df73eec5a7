package com.telleria.library_oauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telleria.library_admob.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class AdsTest extends GameTest {

    @Test
    public void rewardVideoLoadsThenPaysTheReward() throws Exception {
        activity.LoadAds(0, "unit1");
        settle();
        activity.ShowAds(0, "unit1");
        settle();
        assertEquals(Arrays.asList("code=49&msg=加载广告成功",
                "code=51&msg=rewardverify={true};rewardamount={3};rewardname={金币}"), callbacks());
    }

    @Test
    public void rewardVideoFailsToLoadAndCannotShowWithoutLoad() throws Exception {
        activity.LoadAds(0, "");
        settle();
        activity.ShowAds(0, "");
        settle();
        assertEquals(Arrays.asList("code=50&msg=error", "code=52&msg=error"), callbacks());
    }

    @Test
    public void bannerShowsAtBottomAndCloses() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        activity.ShowAds(1, "b1");
        settle();
        assertEquals(children + 1, content.getChildCount());
        // The banner is appended last, so it sits at the index equal to the old child count.
        ViewGroup banner = (ViewGroup) content.getChildAt(children);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals("Ad b1 #1\nDescription of ad b1", ((TextView) banner.getChildAt(0)).getText().toString());

        // CloseAds takes effect at once, with no settle() needed before the child count is
        // checked.
        activity.CloseAds(1);
        assertEquals(children, content.getChildCount());
        assertNull(banner.getParent());
        // Neither showing nor closing a banner produces a game callback.
        assertEquals(0, callbacks().size());
    }

    @Test
    public void interstitialShowsDialogThatCloses() throws Exception {
        activity.ShowAds(2, "i1");
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ad i1 #1", shadowOf(dialog).getTitle().toString());
        assertEquals("Description of ad i1", shadowOf(dialog).getMessage().toString());
        assertEquals("关闭", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Clicking the 关闭 button, followed by settle(), must dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
    }
}
