/*
 * Runs WeChat login, logout, sharing and mini-program launch through the WeChat OpenSDK, with the
 * WeChat app faked inside Robolectric. installWeChat registers a package that the SDK accepts as
 * WeChat. Outgoing requests are then read back from the started activity's extras. Replies are
 * built as the SDK's checksummed sendresp intents and delivered by launching the app's
 * WXEntryActivity. Login flows queue HTTP answers per path in ANSWERS, check the URLs asked for in
 * REQUESTS, and wait with awaitCallbacks because the result arrives later than the reply.
 */
package com.telleria.library_oauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.telleria.library_admob.GameTest;
import com.telleria.library_admob.listener.ShareListeners;
import com.telleria.library_admob.wxapi.WXEntryActivity;
import com.telleria.library_oauthsdk.module.MPlatformType;
import com.telleria.library_oauthsdk.share.ShareMiniProMedia;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeChatTest extends GameTest {

    // WeChat's signing certificate, as the OpenSDK's WXApiImplComm.validateAppSignature expects it
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /**
     * The token's access_token AT and openid OID feed the profile URL. The login callback reports
     * the unionid UID as 2020UID.
     */
    private static final String TOKEN = "{\"access_token\":\"AT\",\"expires_in\":7200,\"refresh_token\":\"RT\",\"openid\":\"OID\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"UID\"}";
    /**
     * A numeric sex of 2 is passed through unchanged, unlike QQ's text gender.
     */
    private static final String PROFILE = "{\"openid\":\"OID\",\"nickname\":\"Ann\",\"sex\":2,\"headimgurl\":\"http://w/1.png\",\"unionid\":\"UID\"}";
    /**
     * Filled by WeChatProvider with each launch query's arguments joined by commas. It is static
     * so the test can read what the provider instance recorded, and it is cleared at the start of
     * the launch test.
     */
    private static final List<String> LAUNCHES = new ArrayList<>();

    /**
     * Registers a com.tencent.mm package with WeChat's certificate and an OPEN_SDK_VERSION equal
     * to the SDK's own, so WeChat counts as installed. Cases that expect a missing app call
     * requests before this.
     */
    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Pops the next activity started through the application and checks it is WeChat's entry stub.
     * The extras hold the request, which the callers rebuild with the SDK's Req Bundle
     * constructors.
     */
    private static Bundle sent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", intent.getComponent().getClassName());
        return intent.getExtras();
    }

    /**
     * Builds the intent WeChat would send back. It holds the response's bundle plus the message
     * extras and a checksum that the SDK's own routine computes over the same content, SDK version
     * and package. It then starts WXEntryActivity with that intent.
     */
    private static void reply(String transaction, BaseResp resp) {
        // The transaction echoes the request's so the reply is matched to it; the launch test
        // passes null because its request carried none.
        resp.transaction = transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx_test_id";
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // setup() takes the activity through create, start and resume, so the reply is delivered
        // before this returns.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /**
     * Answers the pending login with code C1 after checking the three scopes asked for. C1 must
     * then appear in the token exchange URL.
     */
    private static void replyAuth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "C1";
        SendAuth.Req req = new SendAuth.Req(sent());
        assertEquals("snsapi_userinfo,snsapi_friend,snsapi_message", req.scope);
        reply(req.transaction, resp);
    }

    private static void replyShare(SendMessageToWX.Req req, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        reply(req.transaction, resp);
    }

    @Test
    public void loginSendsProfile() throws Exception {
        installWeChat();
        ANSWERS.put("/sns/oauth2/access_token", TOKEN);
        ANSWERS.put("/sns/userinfo", PROFILE);
        activity.Login("WEIXIN");
        replyAuth(BaseResp.ErrCode.ERR_OK);
        // Success needs both answers: the token from the code exchange, then the profile that
        // supplies nickname Ann, sex 2 and the head image URL.
        assertEquals(Arrays.asList("code=12&msg=unionid={2020UID};nickname={Ann};sex={2};headimgurl={http://w/1.png}"), awaitCallbacks(1));
        // The code C1 is exchanged with the app id and secret, then the profile is asked for with
        // the token's AT and OID and lang zh_CN.
        assertEquals(Arrays.asList("https:/sns/oauth2/access_token?appid=wx_test_id&secret=wx_test_secret&code=C1&grant_type=authorization_code",
                "https:/sns/userinfo?access_token=AT&openid=OID&lang=zh_CN"), REQUESTS);

        // Logout makes no further callback and starts nothing in WeChat; settle() first lets any
        // posted work run.
        activity.Logout("WEIXIN");
        settle();
        assertEquals(1, callbacks().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginReportsMissingAppCancelAndErrorAnswers() throws Exception {
        // Before installWeChat the SDK finds no WeChat, so this first login gives 登陆失败.
        activity.Login("WEIXIN");
        installWeChat();
        activity.Login("WEIXIN");
        // Cancelling in WeChat gives 取消登陆.
        replyAuth(BaseResp.ErrCode.ERR_USER_CANCEL);

        // An errcode answer to the token exchange fails the login before any profile request, so
        // REQUESTS holds only the token URL.
        ANSWERS.put("/sns/oauth2/access_token", "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        ANSWERS.put("/sns/userinfo", PROFILE);
        activity.Login("WEIXIN");
        replyAuth(BaseResp.ErrCode.ERR_OK);
        awaitCallbacks(3);
        // settle() after the third callback gives a stray profile request the chance to show up
        // before REQUESTS is checked.
        settle();
        assertEquals(Arrays.asList("https:/sns/oauth2/access_token?appid=wx_test_id&secret=wx_test_secret&code=C1&grant_type=authorization_code"), REQUESTS);

        ANSWERS.put("/sns/oauth2/access_token", TOKEN);
        // Even after a good token, profile answers carrying errcode 40001 and then 41001 each end
        // as 登陆失败, the fourth and fifth callbacks.
        ANSWERS.put("/sns/userinfo", "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
        activity.Login("WEIXIN");
        replyAuth(BaseResp.ErrCode.ERR_OK);
        awaitCallbacks(4);
        ANSWERS.put("/sns/userinfo", "{\"errcode\":41001,\"errmsg\":\"access_token missing\"}");
        activity.Login("WEIXIN");
        replyAuth(BaseResp.ErrCode.ERR_OK);
        assertEquals(Arrays.asList("code=16&msg=登陆失败", "code=15&msg=取消登陆", "code=16&msg=登陆失败", "code=16&msg=登陆失败", "code=16&msg=登陆失败"), awaitCallbacks(5));
    }

    @Test
    public void shareTextToSessionOrTimeline() throws Exception {
        // With no WeChat installed the share starts nothing and reports the error callback, the
        // first in the final list.
        activity.ShareText("WEIXIN", "hello");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        installWeChat();

        activity.ShareText("WEIXIN", "hello");
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent());
        // WEIXIN shares go to the chat session, and WEIXIN_CIRCLE shares go to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
        replyShare(req, BaseResp.ErrCode.ERR_OK);

        activity.ShareText("WEIXIN_CIRCLE", "hi all");
        req = new SendMessageToWX.Req(sent());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("hi all", ((WXTextObject) req.message.mediaObject).text);
        // A cancel reply is reported with the same error callback as the missing app.
        replyShare(req, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(Arrays.asList("code=46&msg=error", "code=45&msg=分享成功", "code=46&msg=error"), callbacks());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miniProgramCardTakesAThumbAlreadyAtCardSize() throws Exception {
        installWeChat();
        ShareMiniProMedia media = new ShareMiniProMedia();
        media.setWebPageUrl("http://w");
        media.setUserName("gh_1");
        // immutable and 200x200, so scaling hands back the same bitmap
        media.setThumb(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false));
        // Calls DoShare directly with a fresh ShareListeners and only checks that a mini-program
        // card carrying the web page URL reaches WeChat.
        LibraryOAuthAPI.get(activity).DoShare(activity, MPlatformType.WEIXIN, media, new ShareListeners());
        WXMiniProgramObject card = (WXMiniProgramObject) new SendMessageToWX.Req(sent()).message.mediaObject;
        assertEquals("http://w", card.webpageUrl);
    }

    @Test
    public void launchMiniProgramPassesTypeAndLogsReply() throws Exception {
        installWeChat();
        LAUNCHES.clear();
        // Registers WeChatProvider under the authority the SDK queries for launches, so each
        // launch is recorded into LAUNCHES.
        Robolectric.buildContentProvider(WeChatProvider.class).create("com.tencent.mm.sdk.comm.provider");
        activity.LaunchMiniProgram("gh_1", "pages/a", 0);
        activity.LaunchMiniProgram("gh_1", "pages/a", 1);
        activity.LaunchMiniProgram("gh_1", "pages/a", 2);
        // Each row is the app id, user name, path and the type 0, 1 or 2 as given; the trailing
        // comma is a last, empty argument.
        assertEquals(Arrays.asList("wx_test_id,gh_1,pages/a,0,", "wx_test_id,gh_1,pages/a,1,", "wx_test_id,gh_1,pages/a,2,"), LAUNCHES);

        // WeChat can't echo a transaction here: the launch query doesn't carry one
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "from-mini";
        reply(null, resp);
        settle();
        // The reply's extMsg must reach the GameCenter log and must not become a game callback.
        assertTrue(ShadowLog.getLogsForTag("GameCenter").stream().anyMatch(l -> "from-mini".equals(l.msg)));
        assertEquals(0, callbacks().size());
    }

    /**
     * Plays WeChat's content provider. It records the arguments of each /launchWXMiniprogram query
     * into LAUNCHES and answers every query with no cursor; insert, update and delete change
     * nothing.
     */
    public static class WeChatProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                LAUNCHES.add(String.join(",", args));
            }
            // Launch queries still get no cursor; the test needs only the recorded arguments.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
