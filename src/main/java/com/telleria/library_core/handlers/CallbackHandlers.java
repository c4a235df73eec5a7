/*
 * Base class with an empty, overridable method for each activity lifecycle event, activity result,
 * new intent, permission result and memory signal, plus two entry points for location lookup and
 * update checks; subclasses override only the events they need, and any method left alone does
 * nothing.
 */
package com.telleria.library_core.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telleria.library_core.listener.LocationsListener;
import com.telleria.library_core.module.PlatformConfig;

public abstract class CallbackHandlers {

    public void onNewIntent(Intent intent){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCreate(Context context, PlatformConfig.Platform platform) {

    }

    public void onStart(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onTrimMemory(int level) {

    }

    public void onLowMemory(Activity activity) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void RunGetLocation(final Activity activity, LocationsListener listener){

    }

    /**
     * The meaning of forceUpdate, an int flag, is left to subclasses.
     */
    public void RunCheckUpdate(final Activity activity, String runName, String urlPath, String fileName, int forceUpdate){

    }
}
