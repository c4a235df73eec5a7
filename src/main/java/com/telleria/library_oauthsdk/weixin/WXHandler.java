/*
 * Connects the app to the WeChat open SDK for login, content sharing and launching mini programs,
 * each reporting back through a listener the caller supplies. onCreate must run first: it stores
 * the platform config and registers the IWXAPI that authorize, share and launchMiniProgram all
 * use. Each outgoing request stores its transaction id in mLastTransaction, and the shared
 * mEventHandler drops any response whose id differs, except mini-program responses, before routing
 * it by command type to onAuthCallback, onShareCallback or onMiniProgramCallback. A successful
 * login then makes two chained HTTP calls, code to access token and then token to user info, and
 * hands the packed profile to the login listener.
 */
package com.telleria.library_oauthsdk.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telleria.library_core.utils.BitmapUtils;
import com.telleria.library_core.utils.FileUtils;
import com.telleria.library_core.utils.JsonUtils;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_core.utils.OkHttpUtils;
import com.telleria.library_core.utils.ResourceUtils;
import com.telleria.library_oauthsdk.handlers.MCallbackHandlers;
import com.telleria.library_oauthsdk.listener.LoginListener;
import com.telleria.library_oauthsdk.listener.MiniProgramListener;
import com.telleria.library_oauthsdk.listener.ShareListener;
import com.telleria.library_oauthsdk.module.MPlatformConfig;
import com.telleria.library_oauthsdk.module.MPlatformType;
import com.telleria.library_oauthsdk.share.IShareMedia;
import com.telleria.library_oauthsdk.share.ShareImageMedia;
import com.telleria.library_oauthsdk.share.ShareMiniProMedia;
import com.telleria.library_oauthsdk.share.ShareMusicMedia;
import com.telleria.library_oauthsdk.share.ShareTextMedia;
import com.telleria.library_oauthsdk.share.ShareVideoMedia;
import com.telleria.library_oauthsdk.share.ShareWebMedia;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXHandler extends MCallbackHandlers {

    private static final String WEIXIN_ACCESS_TOKEN_KEY = "wx_access_token_key";
    private static final String WEIXIN_OPENID_KEY = "wx_openid_key";
    private static final String WEIXIN_REFRESH_TOKEN_KEY = "wx_refresh_token_key";

    private static final String WX_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String WX_REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
    private static final String WX_GET_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";
    private static final String WX_AUTHORIZATION_TOKEN_URL = "https://api.weixin.qq.com/sns/auth";

    /**
     * Scope and state are copied into every SendAuth request built in authorize.
     */
    private static String sScope = "snsapi_userinfo,snsapi_friend,snsapi_message";
    private static String sState = "none";
    /**
     * Edge length in pixels of the square thumbnails made for web and image shares; mini-program
     * shares use 200 instead.
     */
    private static final int THUMB_SIZE = 150;

    private Context mContext;
    private Activity mActivity;
    private LoginListener mLoginListener;
    private MiniProgramListener mMiniProgListener;
    private ShareListener mShareListener;

    private IWXAPI mWXApi;

    /**
     * Transaction id of the most recent outgoing request. It starts empty, so non-mini-program
     * responses are dropped until a request has been sent. Each new request overwrites it, so a
     * late response to an earlier request is ignored.
     */
    private String mLastTransaction = "";

    private MPlatformConfig.Weixin mConfig;

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    /**
     * Returns the one handler instance created with this object. Whatever passes SDK responses in
     * must use it, or the callbacks below never run.
     */
    public IWXAPIEventHandler getWXEventHandler()
    {
        return mEventHandler;
    }

    /**
     * The field initializer runs at construction, so the getter above never returns null even
     * though the declaration comes after it.
     */
    private IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq)
        {

        }

        // Responses of any command type other than the three handled below pass the transaction
        // check but fall through the switch and are ignored.
        @Override
        public void onResp(BaseResp resp)
        {
            // 小程序的回应不带transaction
            if(resp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && !mLastTransaction.equals(resp.transaction))
                return;

            switch(resp.getType())
            {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    onAuthCallback((SendAuth.Resp)resp);
                    break;

                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    onShareCallback((SendMessageToWX.Resp)resp);
                    break;

                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    onMiniProgramCallback((WXLaunchMiniProgram.Resp)resp);
                    break;
            }
        }
    };

    /**
     * Must be called before any other method, since authorize, share and launchMiniProgram
     * dereference mWXApi and mConfig. The platform object is cast to the WeChat config, so passing
     * another platform type throws ClassCastException.
     */
    @Override
    public void onCreate(Context context, MPlatformConfig.Platform platform)
    {
        mContext = context;
        mConfig = (MPlatformConfig.Weixin) platform;

        mWXApi = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), mConfig.APP_ID);

        mWXApi.registerApp(mConfig.APP_ID);
    }

    /**
     * Appends the current millisecond time to the type tag, so a type of "authorize" at time
     * 123456 gives "authorize123456". A null type yields the bare time. Two calls within the same
     * millisecond with the same tag get the same id.
     */
    private String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The listener is stored before the install check, so even the not-installed error goes to the
     * new listener. The listener may be null, and then every outcome is only logged.
     */
    @Override
    public void authorize(final Activity activity, final LoginListener listener)
    {
        mActivity = activity;
        mLoginListener = listener;

        if(!mWXApi.isWXAppInstalled())
        {
            LogUtils.e("WeiXin not install!");
            if(mLoginListener != null)
            {
                mLoginListener.onError(mConfig.getName(), "WeiXin not install!");
            }
            return ;
        }

        SendAuth.Req authReq = new SendAuth.Req();

        authReq.scope = WXHandler.sScope;
        authReq.state = WXHandler.sState;
        authReq.transaction = buildTransaction("authorize");

        // Stored before sendReq so that a response can be matched even if it arrives quickly.
        mLastTransaction = authReq.transaction;

        if(!mWXApi.sendReq(authReq))
        {
            LogUtils.e("mWXApi sendReq fail");
            if(mLoginListener != null)
            {
                mLoginListener.onError(mConfig.getName(), "sendReq fail");
            }
        }
    }

    /**
     * ERR_OK starts the token exchange, a user cancel calls onCancel, and auth denied shares the
     * default branch with every other code.
     */
    protected void onAuthCallback(final SendAuth.Resp resp)
    {
        switch(resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
            {
                //http请求accessToken,再通过accessToken获取userinfo

                getAccessToken(resp.code);
            }
            break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
            {
                LogUtils.e("WXHandler 授权取消!");
                if(mLoginListener != null)
                {
                    mLoginListener.onCancel(mConfig.getName());
                }

            }
            break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
            {
                LogUtils.e("WXHandler 授权失败!");
                // For example, errCode 5 with errStr "x" produces the message "weixin auth error
                // (5):x".
                CharSequence errInfo = TextUtils.concat("weixin auth error (", String.valueOf(resp.errCode), "):",resp.errStr);
                if(mLoginListener != null)
                {
                    mLoginListener.onError(mConfig.getName(), errInfo.toString());
                }

            }
            break;
        }
    }

    /**
     * Exchanges the one-time code from the auth response for a token. The request URL carries the
     * app id, app secret, code and grant type as query parameters. A transport failure reports a
     * generic error, while a server-side error arrives through onSuccess and is sorted out in
     * processGetAccessTokenResult.
     */
    private void getAccessToken(String mCode) {

        final String url = WX_ACCESS_TOKEN_URL
                + "?appid="
                +  mConfig.APP_ID
                + "&secret="
                + mConfig.APP_SECRET
                + "&code="
                + mCode
                + "&grant_type=authorization_code";

        OkHttpUtils.get(url,new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result)
            {
                processGetAccessTokenResult(result);
            }

            @Override
            public void onFailure(Exception e) {
                if(mLoginListener != null)
                {
                    mLoginListener.onError(mConfig.getName(), "Get Access_Token Error!");
                }
            }
        });
    }

    /**
     * Public so a response body can be fed in directly. Success depends only on validateSuccess.
     * On success the token and openid from the body drive the user-info request. On failure the
     * body is parsed as an error object and its code and message are passed to the listener.
     */
    public void processGetAccessTokenResult(String result) {
        //验证获取AccessToken是否成功
        if (validateSuccess(result))
        {
            WXAccessTokenInfo accessTokenInfo = JsonUtils.toObject(result,WXAccessTokenInfo.class);
            getUserInfo(accessTokenInfo.getAccess_token(),accessTokenInfo.getOpenid());

        }else {
            //失败
            WXErrorInfo errorInfo = JsonUtils.toObject(result, WXErrorInfo.class);
            LogUtils.e("GetAccessTokenResult ErrorCode:" + errorInfo.getErrcode()+errorInfo.getErrmsg());

            if(mLoginListener != null)
            {
                mLoginListener.onError(mConfig.getName(), "Get Access_Token Error! Code:" + errorInfo.getErrcode()+errorInfo.getErrmsg());
            }

        }
    }

    /**
     * A plain substring test on the whole body: any body containing "errcode" or "errmsg"
     * anywhere, even inside a value, counts as a failure. A null result throws.
     */
    private boolean validateSuccess(String result)
    {
        return !result.contains("errcode") && !result.contains("errmsg");
    }

    //获取用户信息
    private void getUserInfo(final String accessToken, final String openId)
    {
        // Requests the profile for the given token and openid, with lang fixed to zh_CN for the
        // returned text fields.
        String urlPath = WX_GET_USER_INFO_URL + "?access_token=" + accessToken
                + "&openid="
                + openId
                + "&lang=zh_CN";

        OkHttpUtils.get(urlPath,new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                processGetUserInfoResult(result);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("Get User Info Error! 获取用户信息错误:" + e);
                if(mLoginListener != null)
                {
                    mLoginListener.onError(mConfig.getName(), "Get User_Info Error!");
                }

            }
        });
    }
    /**
     * The full response body is printed to standard output before the fields are packed.
     */
    public void processGetUserInfoResult(String result) {
        if (validateUserInfo(result))
        {
            final WXUserInfo weChatUserinfo = JsonUtils.toObject(result,WXUserInfo.class);
            System.out.println("获取用户信息String是:"+result);
            Map<String, String> userInfoMap = new HashMap<>();
            //多个用户字段拼接在同一个字符串中
            userInfoMap.put("code", "unionid={2020" + weChatUserinfo.getUnionid() + "};nickname={" +weChatUserinfo.getNickname() + "};sex={" + weChatUserinfo.getSex() + "};headimgurl={" + weChatUserinfo.getHeadimgurl() + "}");

            if (mLoginListener != null)
            {
                mLoginListener.onComplete(mConfig.getName(), userInfoMap);
            }

        } else
            {
            WXErrorInfo errorInfo = JsonUtils.toObject(result, WXErrorInfo.class);
            LogUtils.e("ErrCode:" + errorInfo.getErrcode() +errorInfo.getErrmsg());

            if(mLoginListener != null)
            {
                mLoginListener.onError(mConfig.getName(), "Get User_Info Error! Code:" + errorInfo.getErrcode() +errorInfo.getErrmsg());
            }
        }
    }
    /**
     * Unlike validateSuccess, this parses the body as an error object and accepts it when errcode
     * reads 0, which is the case when a plain profile body carries no nonzero code.
     */
    private boolean validateUserInfo(String result)
    {
        WXErrorInfo errorInfo = JsonUtils.toObject(result,WXErrorInfo.class);

        return errorInfo.getErrcode() == 0;
    }

    /**
     * Only logs. The handler keeps no token or session state, so there is nothing to clear.
     */
    @Override
    public void logout(Activity activity) {
        LogUtils.d("Call WeChat Logout!");
    }


    /**
     * The instanceof chain picks the first matching media class. Each branch fills the message's
     * media object, text fields and thumbnail and sets a type tag that becomes the transaction
     * prefix. A media type outside the chain reports an error and returns without sending
     * anything.
     */
    @Override
    public void share(final Activity activity, final IShareMedia shareMedia, final ShareListener listener)
    {
        LogUtils.d("Call WeChat Share!");

        mActivity = activity;
        mShareListener = listener;

        if(!mWXApi.isWXAppInstalled())
        {
            if(mShareListener != null)
            {
                mShareListener.onError(mConfig.getName(), "Wechat not install!");
            }
            return ;
        }

        WXMediaMessage wxMessageMedia = new WXMediaMessage();

        String type="img";
        if(shareMedia instanceof ShareWebMedia)
        {
            ShareWebMedia webMedia = (ShareWebMedia)shareMedia;

            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = webMedia.getWebPageUrl();
            wxMessageMedia.mediaObject = wxWebpageObject;
            wxMessageMedia.title = webMedia.getTitle();
            wxMessageMedia.description = webMedia.getDescription();


            // Web shares always use the app's launcher icon as the thumbnail, whatever the media
            // object holds.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId("ic_launcher"));
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap can return the source itself when it already has the target size,
            // so the source is recycled only when a new bitmap came back. Recycling a shared
            // instance would destroy the thumbnail.
            if (thumbBitmap != bitmap) bitmap.recycle();
            wxMessageMedia.thumbData = BitmapUtils.bmpToByteArray(thumbBitmap, true);

            type="webpage";
        }
        else if(shareMedia instanceof ShareTextMedia)
        {
            ShareTextMedia shareTextMedia = (ShareTextMedia)shareMedia;

            WXTextObject wxTextObject = new WXTextObject();
            wxTextObject.text = shareTextMedia.getText();
            wxMessageMedia.mediaObject = wxTextObject;
            // Text is copied into the description as well as the text object.
            wxMessageMedia.description = shareTextMedia.getText();

            type="text";
        }
        else if(shareMedia instanceof ShareImageMedia)
        {
            ShareImageMedia shareImageMedia = (ShareImageMedia)shareMedia;

            // Path and name are joined with no separator, so the path part must end with one. For
            // example, "/sdcard/pics/" plus "a.jpg" gives "/sdcard/pics/a.jpg".
            String imagePath =shareImageMedia.getImagePath()+shareImageMedia.getImageName();
            LogUtils.d("ImagePath:"+imagePath);

            // When no file exists at the joined path, the share falls back to the launcher icon
            // for both the image and the thumbnail.
            if (!FileUtils.getFile(imagePath).exists())
            {

                // Builds an android.resource URI from the icon's package, type and entry names,
                // then appends ".png".
                imagePath = "android.resource://"
                        + activity.getResources().getResourcePackageName(ResourceUtils.getDrawableId("ic_launcher"))
                        + "/"
                        + activity.getResources().getResourceTypeName(ResourceUtils.getDrawableId("ic_launcher"))
                        + "/"
                        + activity.getResources().getResourceEntryName(ResourceUtils.getDrawableId("ic_launcher"))
                        + ".png";

                WXImageObject wxImageObject = new WXImageObject();
                //设置分享图片url
                wxImageObject.setImagePath(imagePath);
                wxMessageMedia.mediaObject = wxImageObject;
                int resourceId = ResourceUtils.getDrawableId("ic_launcher");
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBitmap != bitmap) bitmap.recycle();
                wxMessageMedia.thumbData = BitmapUtils.bmpToByteArray(thumbBitmap, true);

            }
            else {
                WXImageObject wxImageObject = new WXImageObject();
                wxImageObject.setImagePath(shareImageMedia.getImagePath() + shareImageMedia.getImageName());
                wxMessageMedia.mediaObject = wxImageObject;

                Bitmap bitmap = BitmapFactory.decodeFile(shareImageMedia.getImagePath() + shareImageMedia.getImageName());
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBitmap != bitmap) bitmap.recycle();
                wxMessageMedia.thumbData = BitmapUtils.bmpToByteArray(thumbBitmap, true);

            }
            type="img";
        }
        else if(shareMedia instanceof ShareMusicMedia)
        {
            ShareMusicMedia musicMedia = (ShareMusicMedia)shareMedia;

            WXMusicObject wxMusicObject = new WXMusicObject();
            wxMusicObject.musicUrl = musicMedia.getMusicUrl();
            wxMessageMedia.mediaObject = wxMusicObject;
            wxMessageMedia.title = musicMedia.getTitle();
            wxMessageMedia.description = musicMedia.getDescription();
            // Music and video thumbnails are taken from the media object as given, with no scaling
            // to THUMB_SIZE.
            wxMessageMedia.thumbData = BitmapUtils.bitmap2ByteArray(musicMedia.getThumb());

            type="music";
        }
        else if(shareMedia instanceof ShareVideoMedia)
        {
            ShareVideoMedia videoMedia = (ShareVideoMedia)shareMedia;

            WXVideoObject wxVideoObject = new WXVideoObject();
            wxVideoObject.videoUrl = videoMedia.getVideoUrl();
            wxMessageMedia.mediaObject = wxVideoObject;
            wxMessageMedia.title = videoMedia.getTitle();
            wxMessageMedia.description = videoMedia.getDescription();
            wxMessageMedia.thumbData = BitmapUtils.bitmap2ByteArray(videoMedia.getThumb());

            type="video";
        }

        else if(shareMedia instanceof ShareMiniProMedia )
        {
            ShareMiniProMedia shareMiniProMedia = (ShareMiniProMedia)shareMedia;

            WXMiniProgramObject wxMiniprogramObject = new WXMiniProgramObject();
            wxMiniprogramObject.webpageUrl = shareMiniProMedia.getWebPageUrl();
            wxMiniprogramObject.userName = shareMiniProMedia.getUserName();
            wxMiniprogramObject.path = shareMiniProMedia.getUrlPath();
            wxMessageMedia.mediaObject = wxMiniprogramObject;
            wxMessageMedia.title = shareMiniProMedia.getTitle();
            wxMessageMedia.description = shareMiniProMedia.getDescription();

            Bitmap shareBitmap = shareMiniProMedia.getThumb();
            // Mini-program thumbnails are scaled to 200 by 200. The caller's bitmap is recycled
            // when a copy is made, so it must not be used after this call.
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(shareBitmap,200,200,true);
            if (thumbBitmap != shareBitmap) shareBitmap.recycle();
            wxMessageMedia.thumbData = BitmapUtils.bmpToByteArray(thumbBitmap, true);

            // The mini-program share reuses the "webpage" tag, so its transaction ids look the
            // same as web-page shares.
            type="webpage";

        }
        else
        {
            if(mShareListener != null)
            {
                mShareListener.onError(mConfig.getName(), "weixin is not support this shareMedia");
            }

            return ;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = wxMessageMedia;
        req.transaction = buildTransaction(type);

        mLastTransaction = req.transaction;
        // The scene is chosen by reference comparison of the config name with the platform
        // constants. For a name matching neither, req.scene is not set here.
        if(mConfig.getName() == MPlatformType.WEIXIN)
        {
            LogUtils.d("分享好友>>>>>>>>>>>>>>>>");
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        else if(mConfig.getName() == MPlatformType.WEIXIN_CIRCLE)
        {
            LogUtils.d("分享朋友圈>>>>>>>>>>>>>>>>");
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        //调用api接口发送数据到微信
        if(!mWXApi.sendReq(req))
        {
            if(mShareListener != null)
            {
                mShareListener.onError(mConfig.getName(), "sendReq fail");
            }

            LogUtils.e("wxapi sendReq fail");
        }
    }

    /**
     * Maps the share result the same way as onAuthCallback: ERR_OK calls onComplete, a user cancel
     * calls onCancel, and auth denied plus every other code produces an error message holding the
     * code and errStr.
     */
    protected void onShareCallback(final SendMessageToWX.Resp resp) {
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
            {
                if(mShareListener != null)
                {
                    mShareListener.onComplete(mConfig.getName());
                }

            }
            break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
            {
                if(mShareListener != null)
                {
                    mShareListener.onCancel(mConfig.getName());
                }

            }
            break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
            {
                CharSequence errInfo = TextUtils.concat("weixin share error (", String.valueOf(resp.errCode), "):",resp.errStr);
                if(mShareListener != null)
                {
                    mShareListener.onError(mConfig.getName(), errInfo.toString());
                }

            }
            break;
        }
    }


    /**
     * There is no install check and no transaction id here. The listener is stored so that
     * onMiniProgramCallback, which bypasses the transaction check, can report the result.
     */
    @Override
    public void launchMiniProgram(final Activity activity, String userName, String path, MiniProgramListener listener, int version) {
        mActivity = activity;
        mMiniProgListener = listener;
        LogUtils.d("Call WeChat Mini Program!!!");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // version 0 opens the release build, 1 the test build, and any other value, including
        // negatives, the preview build.
        if (version == 0) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        } else if (version == 1) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        mWXApi.sendReq(req);
    }

    /**
     * Every mini-program response reaches here whatever request caused it. With no listener set,
     * only the log line runs. On ERR_OK the extMsg string is returned under the "code" key, and it
     * may be null when the mini program sends none.
     */
    protected void onMiniProgramCallback(final WXLaunchMiniProgram.Resp resp) {
        LogUtils.e("WXHandler onMiniProgramCallback Code:" + resp.errCode);
        String extraData =resp.extMsg; // 对应小程序组件 <button open-type="launchApp"
        // bindlaunchapp="handleLaunchApp"> 中的
        // bindlaunchapp
        if (mMiniProgListener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, String> map = new HashMap<>();
                map.put("code", extraData);
                mMiniProgListener.onComplete(mConfig.getName(), map);
            } else {
                // Only the numeric code is reported; errStr is not included, unlike the auth and
                // share errors.
                mMiniProgListener.onError(mConfig.getName(), "weixin miniprogram error (" + resp.errCode + ")");
            }
        }
    }

}
