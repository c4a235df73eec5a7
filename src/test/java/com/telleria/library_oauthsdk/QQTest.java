package com.telleria.library_oauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telleria.library_admob.GameTest;
import com.telleria.library_oauthsdk.qq.QQHandler;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.List;

public class QQTest extends GameTest {

    private static final String TOKEN = "{\"openid\":\"O1\",\"access_token\":\"T1\",\"expires_in\":\"7776000\"}";

    /**
     * Pops the next activity started for a result, asserts the request code and that it targets
     * the QQ app, and returns the intent so a reply can be fed back to it.
     */
    private Intent started(int requestCode) {
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, next.intent.getPackage());
        return next.intent;
    }

    /**
     * Only successful replies go through here; cancel cases call receiveResult directly with
     * RESULT_CANCELED and a null intent.
     */
    private void answer(Intent request, String response) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, response));
    }

    @Test
    public void loginSendsProfileAndLogoutEndsSession() throws Exception {
        ANSWERS.put("/user/get_user_info", "{\"ret\":0,\"nickname\":\"Tom\",\"gender\":\"男\",\"figureurl_qq_2\":\"http://q/1.png\"}");
        activity.Login("QQ");
        Intent login = started(Tencent.REQUEST_LOGIN);
        // The app id 100000001 sent to QQ reappears as oauth_consumer_key in the profile URL.
        assertEquals("100000001", login.getStringExtra(Tencent.EXTRA_APP_ID));
        answer(login, TOKEN);
        // The gender 男 is reported as sex 1, openid O1 as unionid and figureurl_qq_2 as
        // headimgurl.
        assertEquals(Arrays.asList("code=12&msg=unionid={O1};nickname={Tom};sex={1};headimgurl={http://q/1.png}"), awaitCallbacks(1));
        // The only request is the profile call, built from the token: access_token T1, the app id
        // as consumer key, and openid O1.
        assertEquals(Arrays.asList("https:/user/get_user_info?access_token=T1&oauth_consumer_key=100000001&openid=O1"), REQUESTS);
        assertTrue(QQHandler.mTencent.isSessionValid());

        // Logout must clear the session held by the shared QQHandler.mTencent, so isSessionValid
        // turns false right away.
        activity.Logout("QQ");
        assertFalse(QQHandler.mTencent.isSessionValid());
    }

    @Test
    public void loginReportsCancelAndErrors() throws Exception {
        ANSWERS.put("/user/get_user_info", "{\"ret\":100030,\"msg\":\"no permission\"}");
        activity.Login("QQ");
        // A cancel gives 取消登陆. The next two logins answer with unparseable JSON and with an empty
        // token, and each gives 登陆失败.
        shadowOf(activity).receiveResult(started(Tencent.REQUEST_LOGIN), Activity.RESULT_CANCELED, null);
        activity.Login("QQ");
        answer(started(Tencent.REQUEST_LOGIN), "not json");
        activity.Login("QQ");
        answer(started(Tencent.REQUEST_LOGIN), "{}");
        settle();
        // None of the three failed logins may reach the profile request.
        assertEquals(0, REQUESTS.size());
        // A good token whose profile answer has the nonzero ret 100030 still ends as 登陆失败, which
        // is the fourth callback.
        activity.Login("QQ");
        answer(started(Tencent.REQUEST_LOGIN), TOKEN);
        assertEquals(Arrays.asList("code=15&msg=取消登陆", "code=16&msg=登陆失败", "code=16&msg=登陆失败", "code=16&msg=登陆失败"), awaitCallbacks(4));
    }

    @Test
    public void shareToQQAndQZone() throws Exception {
        // Web and music shares attach thumb.png from the app's external files dir, so the expected
        // paths are built from that dir.
        String dir = activity.getExternalFilesDir(null).getAbsolutePath() + "/";
        activity.ShareWeb("QZONE", "T", "D", "http://w");
        Intent share = started(Tencent.REQUEST_SHARE);
        // QZone shares put the image in the imageUrl list, while the QQ shares below carry a
        // single imageLocalUrl, read by fields().
        assertEquals(1, share.getIntExtra("req_type", 0));
        assertEquals("T", share.getStringExtra("title"));
        assertEquals("D", share.getStringExtra("summary"));
        assertEquals("http://w", share.getStringExtra("targetUrl"));
        assertEquals(Arrays.asList(dir + "thumb.png"), share.getStringArrayListExtra("imageUrl"));
        answer(share, "{\"ret\":0}");

        activity.ShareWeb("QQ", "T", "D", "http://w");
        share = started(Tencent.REQUEST_SHARE);
        // QQ share types show in req_type: 1 for a web page, 5 for an image and 2 for music. An
        // image share carries no title, summary or target URL.
        assertEquals(Arrays.asList(1, "T", "D", "http://w", dir + "thumb.png"), fields(share.getExtras()));
        answer(share, "{\"ret\":0}");

        activity.ShareImage("QQ", dir, "pic.png");
        share = started(Tencent.REQUEST_SHARE);
        assertEquals(Arrays.asList(5, null, null, null, dir + "pic.png"), fields(share.getExtras()));
        // A cancelled share is reported as the error callback, the third in the final list.
        shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);

        activity.ShareMusic("QQ", "M", "S", "http://m.mp3");
        share = started(Tencent.REQUEST_SHARE);
        assertEquals(Arrays.asList(2, "M", "S", "http://m.mp3", dir + "thumb.png"), fields(share.getExtras()));
        assertEquals("http://m.mp3", share.getStringExtra("audio_url"));
        answer(share, "{\"ret\":0}");
        assertEquals(Arrays.asList("code=45&msg=分享成功", "code=45&msg=分享成功", "code=46&msg=error", "code=45&msg=分享成功"), callbacks());
    }

    @Test
    public void unsupportedSharesFailWithoutStartingQQ() {
        // QZone image shares and QQ text shares are refused before any activity starts, and each
        // reports the error callback.
        activity.ShareImage("QZONE", activity.getExternalFilesDir(null).getAbsolutePath() + "/", "pic.png");
        activity.ShareText("QQ", "hello");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("code=46&msg=error", "code=46&msg=error"), callbacks());
    }

    /**
     * Reads a QQ share's extras in a fixed order: req_type, title, summary, targetUrl,
     * imageLocalUrl. A missing string comes back null and a missing int as 0.
     */
    private static List<Object> fields(Bundle b) {
        return Arrays.asList(b.getInt("req_type"), b.getString("title"), b.getString("summary"), b.getString("targetUrl"), b.getString("imageLocalUrl"));
    }
}
