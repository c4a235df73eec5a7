/*
 * Routes login, logout, sharing, mini-program and ad calls to one handler per platform type, and
 * relays the host activity's lifecycle events to those handlers. getCallbackHandler builds a
 * handler the first time a type is used and caches it in mMapHandler, so each type keeps one
 * handler for the life of the singleton. Every Do* method follows the same order: fetch the
 * handler, call onCreate with the shared application context and that type's entry from
 * MPlatformConfig, then run the action. The lifecycle methods loop over cached handlers only, so a
 * handler gets events only after a Do* call or getCallbackHandler has created it.
 */
package com.telleria.library_oauthsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telleria.library_oauthsdk.handlers.MCallbackHandlers;
import com.telleria.library_oauthsdk.listener.AdsListener;
import com.telleria.library_oauthsdk.listener.LoginListener;
import com.telleria.library_oauthsdk.listener.MiniProgramListener;
import com.telleria.library_oauthsdk.listener.ShareListener;
import com.telleria.library_oauthsdk.module.MPlatformConfig;
import com.telleria.library_oauthsdk.module.MPlatformType;
import com.telleria.library_oauthsdk.qq.QQHandler;
import com.telleria.library_oauthsdk.share.IShareMedia;
import com.telleria.library_oauthsdk.toutiao.TouTiaoHandler;
import com.telleria.library_oauthsdk.weixin.WXHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LibraryOAuthAPI {
    /**
     * Process-wide instance returned by get; it is created on the first call and never replaced.
     */
    private static LibraryOAuthAPI mApi;
    /**
     * Static so that getContext works without an instance. It holds the application context rather
     * than the context passed in, so this static field does not keep a given Activity alive.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Keyed by platform type, so QQ and QZONE get two separate QQHandler instances, and WEIXIN and
     * WEIXIN_CIRCLE get two WXHandler instances.
     */
    private final Map<MPlatformType, MCallbackHandlers> mMapHandler = new HashMap<>();

    /**
     * Fills mContext only while it is still null; when context is null, the early return leaves
     * mContext null.
     */
    private LibraryOAuthAPI(Context context) {
        if (mContext == null) {
            if (context == null) {
                return;
            }
            mContext = context.getApplicationContext();
        }
    }

    /**
     * The context argument matters only on the first call. Later calls return the existing
     * instance and ignore it, so if the first call passed null, mContext stays null.
     */
    public static LibraryOAuthAPI get(Context context) {
        if (mApi == null) {
            mApi = new LibraryOAuthAPI(context);
        }
        return mApi;
    }

    /**
     * 获得对应平台的Handler
     */
    public MCallbackHandlers getCallbackHandler(MPlatformType mediaType) {
        // On a miss, the switch stores a new handler and the final get reads it back. A type with
        // no case falls to default, stores nothing, and the method returns null for it.
        MCallbackHandlers mHandler = mMapHandler.get(mediaType);
        if (mHandler == null) {
            switch (mediaType) {
                case QQ:
                case QZONE:
                    mMapHandler.put(mediaType, new QQHandler());
                    break;
                case WEIXIN:
                case WEIXIN_CIRCLE:
                    mMapHandler.put(mediaType, new WXHandler());
                    break;
                case TOUTIAO:
                    mMapHandler.put(mediaType, new TouTiaoHandler());
                    break;
                default:
                    break;
            }
        }
        return mMapHandler.get(mediaType);
    }

    /**
     * onCreate runs before every action, not only the first one, so the handler rereads the
     * current config for the type each time. QQHandler still builds its Tencent client only once.
     */
    public void DoLogin(Activity mActivity, MPlatformType mPlatformType, LoginListener mListener) {
        MCallbackHandlers mHandler = getCallbackHandler(mPlatformType);
        mHandler.onCreate(mContext, MPlatformConfig.getPlatformConfig(mPlatformType));
        mHandler.authorize(mActivity, mListener);
    }

    public void DoLogout(Activity mActivity, MPlatformType mPlatformType) {
        MCallbackHandlers mHandler = getCallbackHandler(mPlatformType);
        mHandler.onCreate(mContext, MPlatformConfig.getPlatformConfig(mPlatformType));
        mHandler.logout(mActivity);
    }

    public void DoShare(Activity mActivity, MPlatformType mPlatformType, IShareMedia mShareMedia, ShareListener mListener) {
        MCallbackHandlers mHandler = getCallbackHandler(mPlatformType);
        mHandler.onCreate(mContext, MPlatformConfig.getPlatformConfig(mPlatformType));
        mHandler.share(mActivity, mShareMedia, mListener);
    }

    /**
     * username, path and miniPrograms pass through unchanged. The base handler's launchMiniProgram
     * is empty, so only a handler that overrides it acts on this call.
     */
    public void DoMiniProgram(Activity mActivity, MPlatformType mPlatformType, String username, String path, MiniProgramListener mListener, int miniPrograms) {
        MCallbackHandlers mHandler = getCallbackHandler(mPlatformType);
        mHandler.onCreate(mContext, MPlatformConfig.getPlatformConfig(mPlatformType));
        mHandler.launchMiniProgram(mActivity, username, path, mListener, miniPrograms);
    }

    /**
     * mAdsType and mAdsId go straight to the handler; onCreate first refreshes the handler's
     * context and config, as in every Do* method.
     */
    public void DoLoadAds(Activity mActivity, MPlatformType mPlatformType, int mAdsType, String mAdsId, AdsListener mListener) {
        MCallbackHandlers mHandler = getCallbackHandler(mPlatformType);
        mHandler.onCreate(mContext, MPlatformConfig.getPlatformConfig(mPlatformType));
        mHandler.LoadAds(mActivity, mAdsType, mAdsId, mListener);
    }

    public void DoShowAds(Activity mActivity, MPlatformType mPlatformType, int mAdsType, String mAdsId, AdsListener mListener) {
        MCallbackHandlers mHandler = getCallbackHandler(mPlatformType);
        mHandler.onCreate(mContext, MPlatformConfig.getPlatformConfig(mPlatformType));
        mHandler.ShowAds(mActivity, mAdsType, mAdsId, mListener);
    }

    /**
     * Unlike loading and showing, closing takes only the ad type and no ad id or listener.
     */
    public void DoCloseAds(Activity mActivity, MPlatformType mPlatformType, int mAdsType) {
        MCallbackHandlers mHandler = getCallbackHandler(mPlatformType);
        mHandler.onCreate(mContext, MPlatformConfig.getPlatformConfig(mPlatformType));
        mHandler.CloseAds(mActivity, mAdsType);
    }


    /*************** lifecycle api: forwarded to all created handlers *********************/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sends the result to every cached handler in HashMap iteration order, which is
        // unspecified. Each handler must check requestCode itself, as QQHandler does, because
        // results meant for other platforms reach it too.
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Passes the same Intent to each cached handler; a type not yet created here misses it.
     */
    public void onNewIntent(Intent intent) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onNewIntent(intent);
        }
    }

    public void onStart(Activity activity) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onStart(activity);
        }
    }

    /**
     * Forwards destroy without removing any map entries, so handlers stay cached and keep
     * receiving events from later activities.
     */
    public void onDestroy(Activity activity) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onDestroy(activity);
        }
    }

    public void onPause(Activity activity) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onStop(activity);
        }
    }

    public void onResume(Activity activity) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onResume(activity);
        }
    }

    public void onRestart(Activity activity) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onRestart(activity);
        }
    }

    public void onLowMemory(Activity activity) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onLowMemory(activity);
        }
    }

    /**
     * Unlike onLowMemory, this takes only the trim level and no Activity; it is passed to every
     * cached handler in the same way.
     */
    public void onTrimMemory(int level) {
        Iterator<Map.Entry<MPlatformType, MCallbackHandlers>> iterator = mMapHandler.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MPlatformType, MCallbackHandlers> next = iterator.next();
            next.getValue().onTrimMemory(level);
        }
    }

}
