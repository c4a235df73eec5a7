/*
 * Implements login and sharing for the QQ and QZONE types on top of the Tencent SDK. Login runs in
 * steps: authorize starts mTencent.login with loginListener, and the result comes back through
 * onActivityResult. BaseUiListener.onComplete then checks the response and keeps the openid,
 * doComplete stores the token on mTencent, and getUserInfo fetches the profile and reports one
 * formatted string. Sharing builds a Bundle according to the media kind and reports through a
 * listener created for each call. Because mTencent is static, the QQ and QZONE instances share one
 * SDK client.
 */
package com.telleria.library_oauthsdk.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.telleria.library_core.utils.BitmapUtils;
import com.telleria.library_core.utils.JsonUtils;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_core.utils.StringUtils;
import com.telleria.library_oauthsdk.handlers.MCallbackHandlers;
import com.telleria.library_oauthsdk.listener.LoginListener;
import com.telleria.library_oauthsdk.listener.ShareListener;
import com.telleria.library_oauthsdk.module.MPlatformConfig;
import com.telleria.library_oauthsdk.module.MPlatformType;
import com.telleria.library_oauthsdk.share.IShareMedia;
import com.telleria.library_oauthsdk.share.ShareImageMedia;
import com.telleria.library_oauthsdk.share.ShareMusicMedia;
import com.telleria.library_oauthsdk.share.ShareWebMedia;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QQHandler extends MCallbackHandlers {
    private Context mContext;
    private Activity mActivity;

    private MPlatformConfig.QQ mConfig;
    private LoginListener mLoginListener;
    private ShareListener mShareListener;
    private IUiListener mUiListener;

    /**
     * Static and created once, so it keeps the app id it was built with even if SetQQ later
     * changes the config.
     */
    public static Tencent mTencent;

    @Override
    public void onCreate(Context context, MPlatformConfig.Platform config) {
        this.mContext = context;
        this.mConfig = (MPlatformConfig.QQ) config;
        // Only the first onCreate across all instances builds the client, using mConfig.appId as
        // it is at that moment.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mConfig.appId, mContext);
        }
    }

    @Override
    public void authorize(Activity activity, LoginListener listener) {
        LogUtils.d("Call QQ Authorize!");
        mActivity = activity;
        this.mLoginListener = listener;

        // The login result does not come back here. It arrives in onActivityResult, which hands it
        // to loginListener, so the host must forward onActivityResult for login to finish.
        mTencent.login(mActivity, "all", loginListener, true);
    }

    @Override
    public void logout(Activity activity) {
        // The activity argument is unused; the SDK logout gets the context that onCreate stored.
        LogUtils.d("Call QQ Logout!");
        //QQ
        mTencent.logout(mContext);
    }

    @Override
    public void share(Activity activity, IShareMedia shareMedia, ShareListener listener) {
        LogUtils.d("Call QQ Share!");

        this.mActivity = activity;
        this.mShareListener = listener;

        // A new listener is created for each share call. It reads mShareListener through the outer
        // instance, so a later share call's listener replaces the one this callback reports to.
        mUiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (QQHandler.this.mShareListener != null) {
                    QQHandler.this.mShareListener.onComplete(mConfig.getName());
                }
            }

            @Override
            public void onError(UiError error) {
                String err = "errcode=" + error.errorCode + " errmsg=" + error.errorMessage + " errdetail=" + error.errorDetail;
                LogUtils.e(err);

                if (QQHandler.this.mShareListener != null) {
                    QQHandler.this.mShareListener.onError(mConfig.getName(), err);
                }
            }

            @Override
            public void onCancel() {
                if (QQHandler.this.mShareListener != null) {
                    QQHandler.this.mShareListener.onCancel(mConfig.getName());
                }
            }
        };

        String imageRealPath;
        Bundle mBundle = new Bundle();
        // Branches on the config's type rather than on the handler class, since QQ and QZONE both
        // use QQHandler.
        if (mConfig.getName() == MPlatformType.QZONE) {

            // QZONE accepts only web media; any other kind reports an error and sends nothing.
            if (!(shareMedia instanceof ShareWebMedia)) {
                if (mShareListener != null)
                    mShareListener.onError(mConfig.getName(), "QZone is not support this shareMedia");
                return;
            }
            ShareWebMedia media = (ShareWebMedia) shareMedia;

            // The thumbnail is first saved to a file because the bundle carries image paths, not
            // bitmaps; for QZONE the one path goes into a one-element list.
            imageRealPath = BitmapUtils.saveBitmap(mContext, media.getThumb(), media.getImagePath(), media.getImageName());
            mBundle.putInt("req_type", 1);
            mBundle.putString("title", media.getTitle());
            mBundle.putString("summary", media.getDescription());
            mBundle.putString("targetUrl", media.getWebPageUrl());

            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(imageRealPath);
            mBundle.putStringArrayList("imageUrl", imageUrls);

            mTencent.shareToQzone(mActivity, mBundle, mUiListener);

        } else {

            // Each supported media kind sets its own req_type and fields. Web and music both send
            // title, summary and targetUrl, while image sends only the local path.
            if (shareMedia instanceof ShareWebMedia) {

                ShareWebMedia media = (ShareWebMedia) shareMedia;

                imageRealPath = BitmapUtils.saveBitmap(mContext, media.getThumb(), media.getImagePath(), media.getImageName());

                mBundle.putInt("req_type", 1);
                mBundle.putString("title", media.getTitle());
                mBundle.putString("summary", media.getDescription());
                mBundle.putString("targetUrl", media.getWebPageUrl());
                mBundle.putString("imageLocalUrl", imageRealPath);//分享图片的本地路径
            } else if (shareMedia instanceof ShareImageMedia) {
                ShareImageMedia media = (ShareImageMedia) shareMedia;

                imageRealPath = BitmapUtils.saveBitmap(mContext, media.getImage(), media.getImagePath(), media.getImageName());
                mBundle.putInt("req_type", 5);
                mBundle.putString("imageLocalUrl", imageRealPath);//分享图片的本地路径
            } else if (shareMedia instanceof ShareMusicMedia) {
                ShareMusicMedia media = (ShareMusicMedia) shareMedia;

                imageRealPath = BitmapUtils.saveBitmap(mContext, media.getThumb(), media.getImagePath(), media.getImageName());
                mBundle.putInt("req_type", 2);
                mBundle.putString("title", media.getTitle());
                mBundle.putString("summary", media.getDescription());
                mBundle.putString("targetUrl", media.getMusicUrl());
                mBundle.putString("imageLocalUrl", imageRealPath);//分享图片的本地路径
                mBundle.putString("audio_url", media.getMusicUrl());
            } else {
                // Any other media kind reports an error and returns before shareToQQ is called.
                if (mShareListener != null)
                    mShareListener.onError(mConfig.getName(), "QQ is not support this shareMedia");
                return;
            }

            mTencent.shareToQQ(mActivity, mBundle, mUiListener);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("QQHandler -->onActivityResult:" + requestCode + " resultCode:" + resultCode);
        // Only these two request codes are handed to the SDK with loginListener. All other codes,
        // including results meant for other handlers, pass through untouched.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // login
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // Overrides only doComplete, so the null, empty and error checks in BaseUiListener
            // have already run when this executes.
            LogUtils.d("AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());

            // Token and openid must be on mTencent before getUserInfo runs, since that method
            // checks isSessionValid and uses getQQToken.
            initOpenidAndToken(values);
            getUserInfo();
        }
    };

    /**
     * Holds the checks shared by login callbacks. A null response or an empty JSON object reports
     * a login error and stops, so doComplete runs only for a non-empty response.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                LogUtils.e("QQHandler onComplete 返回为空,登录失败");

                if (mLoginListener != null) {
                    mLoginListener.onError(mConfig.getName(), "QQ Login Error!");
                }
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                LogUtils.d("QQHandler onComplete 登录失败!");

                if (mLoginListener != null) {
                    mLoginListener.onError(mConfig.getName(), "QQ Login Error!");
                }
                return;
            }

            // A parse failure is only logged. doComplete still runs, and mUnionID keeps its
            // previous value.
            QQAccessTokenInfo info = JsonUtils.toObject(response.toString(), QQAccessTokenInfo.class);

            try {
                mUnionID = info.getOpenid();
                LogUtils.d("UnionID:" + mUnionID);
            } catch (Exception e) {
                LogUtils.e("授权失败,Json解析出错! ");
            }

            doComplete(jsonResponse);
        }

        /**
         * Empty hook; loginListener overrides it to carry the login chain forward.
         */
        @SuppressWarnings("unused")
        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            LogUtils.e("QQHandler onError:" + e.errorDetail);

            if (mLoginListener != null) {
                mLoginListener.onError(mConfig.getName(), "QQ Login Error!");
            }
        }

        @Override
        public void onCancel() {
            LogUtils.e("QQHandler onCancel!");

            if (mLoginListener != null) {
                mLoginListener.onCancel(mConfig.getName());
            }
        }
    }

    /**
     * Set from the openid in the login response and sent as the unionid in the profile result. A
     * null or empty value makes getUserInfo report an error.
     */
    private String mUnionID;

    /**
     * 从登录结果中取出access_token、expires_in和openid并设置到Tencent实例
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // The session is stored only when all three values are non-empty. A missing key
            // throws, the exception is swallowed, and mTencent keeps whatever session it had
            // before.
            if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(expires) && !StringUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取QQ个人资料
     */
    private void getUserInfo() {
        // With no client or no valid session, no request is made and the LoginListener gets no
        // callback from this step.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    LogUtils.e("UpdateUserInfo onError:" + e.errorDetail);
                    if (mLoginListener != null) {
                        mLoginListener.onError(mConfig.getName(), "QQ Get UserInfo Error!");
                    }
                }

                @Override
                public void onComplete(Object response) {
                    if (response == null) {
                        if (mLoginListener != null) {
                            mLoginListener.onError(mConfig.getName(), "QQ Get UserInfo Error!");
                        }
                        return;
                    }
                    // Any exception raised in parsing or in the listener is swallowed, and no
                    // further callback follows.
                    try {
                        QQUserInfo info = JsonUtils.toObject(response.toString(), QQUserInfo.class);
                        // Success needs ret 0 in the profile response and a non-empty mUnionID.
                        if (info.getRet() == 0 && !StringUtils.isEmpty(mUnionID)) {
                            String nickName = info.getNickname();
                            String sex = info.getGender();
                            String iconUrl = info.getFigureurl_qq_2();

                            int sexCode = 0;
                            // Only the exact value 男 maps to 1; any other gender string, or null,
                            // leaves 0.
                            if ("男".equals(sex)) {
                                sexCode = 1;
                            }

                            // 返回结果
                            Map<String, String> map = new HashMap<>();

                            // Example: openid abc, nickname Tom, gender 男 and icon url u give
                            // unionid={abc};nickname={Tom};sex={1};headimgurl={u}. The whole
                            // string is put under the single key code.
                            String value = "unionid={" + mUnionID + "};nickname={" + nickName + "};sex={" + sexCode + "};headimgurl={" + iconUrl + "}";

                            LogUtils.d("GetUserInfo Values: " + value);

                            map.put("code", value);

                            if (mLoginListener != null) {
                                mLoginListener.onComplete(mConfig.getName(), map);
                            }
                        } else {
                            if (mLoginListener != null) {
                                mLoginListener.onError(mConfig.getName(), "QQ Get UserInfo Error!");
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onCancel() {
                    // A cancel here is only logged; the LoginListener is not told.
                    LogUtils.e("UpdateUserInfo onCancel!");
                }
            };

            // The request uses the token that initOpenidAndToken set on mTencent.
            UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
            info.getUserInfo(listener);
        }
    }
}
