/*
 * Receives the intent sent back to the app, hands it to the WXHandler for both WEIXIN and
 * WEIXIN_CIRCLE, and finishes at once, both on first launch and on a new intent.
 */
package com.telleria.library_admob.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telleria.library_oauthsdk.LibraryOAuthAPI;
import com.telleria.library_oauthsdk.module.MPlatformType;
import com.telleria.library_oauthsdk.weixin.WXHandler;

/**
 * 微信回调入口：把微信返回的 intent 交给已创建的 WXHandler
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        for (MPlatformType type : new MPlatformType[]{MPlatformType.WEIXIN, MPlatformType.WEIXIN_CIRCLE}) {
            // The cast requires each registered handler to be a WXHandler; a handler whose API
            // object is still null is skipped, so the intent reaches only types whose API exists.
            WXHandler handler = (WXHandler) LibraryOAuthAPI.get(this).getCallbackHandler(type);
            if (handler.getWXApi() != null) {
                handler.getWXApi().handleIntent(intent, handler.getWXEventHandler());
            }
        }
    }
}
