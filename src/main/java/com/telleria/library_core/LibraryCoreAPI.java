/*
 * Keeps one process-wide instance that holds the application context and a map of callback
 * handlers keyed by PlatformType. Handlers are created on first request: UPDATE gets an
 * UpdateHandler, LOCATION a LocationsHandler, and other types none. DoCheckUpdate and
 * DoGetLocation fetch the handler, call onCreate with the matching PlatformConfig and then start
 * the work. The Activity lifecycle and result methods pass each event to every handler created so
 * far.
 */
package com.telleria.library_core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telleria.library_core.handlers.CallbackHandlers;
import com.telleria.library_core.listener.LocationsListener;
import com.telleria.library_core.location.LocationsHandler;
import com.telleria.library_core.module.PlatformConfig;
import com.telleria.library_core.module.PlatformType;
import com.telleria.library_core.updates.UpdateHandler;

import java.util.HashMap;
import java.util.Map;

public class LibraryCoreAPI {

    private static LibraryCoreAPI mApi = null;
    /**
     * Static and set at most once, from the first non-null context, stored as its application
     * context so no Activity is held.
     */
    private static Context mContext = null;

    /**
     * Only handlers stored here receive the forwarded lifecycle events, so a platform never
     * requested through getCallbackHandler gets none.
     */
    private final Map<PlatformType, CallbackHandlers> mMapHandler = new HashMap<>();

    private LibraryCoreAPI(Context context) {

        // The constructor runs once, from the first get. If that call passes null, mContext stays
        // null for good, because later get calls reuse the instance.
        if (mContext == null ) {
            if (context == null) {
                return;
            }
            mContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static LibraryCoreAPI get(Context context) {

        // Later calls return the first instance and ignore their context argument.
        if ( mApi == null ) {
            mApi = new LibraryCoreAPI(context);
        }

        return mApi;
    }

    public CallbackHandlers getCallbackHandler(PlatformType platform) {
        // For types other than UPDATE and LOCATION nothing is stored, so this returns null and the
        // check repeats on every call.
        if (mMapHandler.get(platform) == null) {
            switch (platform) {
                case UPDATE:
                    mMapHandler.put(platform, new UpdateHandler());
                    break;
                case LOCATION:
                    mMapHandler.put(platform, new LocationsHandler());
                    break;
                default:
                    break;
            }
        }

        return mMapHandler.get(platform);
    }


    // 升级
    /**
     * @param activity      当前处于顶层的Activity
     * @param runName       "Update" 检查版本文件后更新, "Download" 直接下载
     * @param urlPath       文件所在的地址
     * @param fileName      版本文件或apk的文件名
     * @param forceUpdate   1 强制更新
     */
    public void DoCheckUpdate(Activity activity, PlatformType type, String runName, String urlPath, String fileName, int forceUpdate){
        CallbackHandlers handlers = getCallbackHandler(type);
        // Type must be UPDATE or LOCATION, else handlers is null and this line throws
        // NullPointerException. onCreate runs on each call, even for a handler created earlier,
        // and always before the run method.
        handlers.onCreate(mContext, PlatformConfig.getPlatformConfig(type));
        handlers.RunCheckUpdate(activity, runName, urlPath, fileName, forceUpdate);
    }

    public void DoGetLocation(Activity activity, PlatformType type, LocationsListener locationsListener){
        CallbackHandlers handlers = getCallbackHandler(type);
        // Same order as DoCheckUpdate: onCreate with this type's config comes before
        // RunGetLocation, which receives the listener for the result.
        handlers.onCreate(mContext, PlatformConfig.getPlatformConfig(type));
        handlers.RunGetLocation(activity, locationsListener);
    }

    // Activity生命周期回调，转发给所有已创建的处理器
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Loops over a HashMap, so handlers get the event in no fixed order, and handlers created
        // after this call miss it.
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    public void onNewIntent(Intent intent) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onNewIntent(intent);
        }
    }
    public void onStart(Activity activity) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onStart(activity);
        }
    }
    public void onDestroy(Activity activity) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onDestroy(activity);
        }
    }
    public void onPause(Activity activity) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onPause(activity);
        }
    }
    public void onStop(Activity activity) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onStop(activity);
        }
    }
    public void onResume(Activity activity) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onResume(activity);
        }
    }
    public void onRestart(Activity activity) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onRestart(activity);
        }
    }
    public void onLowMemory(Activity activity) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onLowMemory(activity);
        }
    }

    /**
     * Like the other forwarders, this does nothing while no handler has been created.
     */
    public void onTrimMemory(int level) {
        for (Map.Entry<PlatformType, CallbackHandlers> entry : mMapHandler.entrySet()) {
            entry.getValue().onTrimMemory(level);
        }
    }

}
