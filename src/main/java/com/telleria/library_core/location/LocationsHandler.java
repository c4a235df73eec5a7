/*
 * Reads the device's current location, reverse-geocodes it through a web service, and reports the
 * result to a LocationsListener. onCreate must run first to store the Locations config, whose
 * APP_KEY and name are read by RunGetLocation and by every listener callback. RunGetLocation
 * stores the listener, reads a location through LocationUtils, rounds the coordinates to six
 * decimals and sends an HTTP GET through OkHttpUtils. processRunGetLocationResult then calls
 * onComplete with a formatted code string when the response status is 1, and onError otherwise.
 */
package com.telleria.library_core.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.WindowManager;

import com.telleria.library_core.handlers.CallbackHandlers;
import com.telleria.library_core.listener.LocationsListener;
import com.telleria.library_core.module.PlatformConfig;
import com.telleria.library_core.utils.BigDecimalUtils;
import com.telleria.library_core.utils.JsonUtils;
import com.telleria.library_core.utils.LocationUtils;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_core.utils.OkHttpUtils;
import com.telleria.library_core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationsHandler extends CallbackHandlers {
    /**
     * Passed together with REFRESH_TIME (5 * 1000 = 5000) to LocationUtils.getLocation.
     */
    private static final float METER_POSITION = 0;
    private static final long REFRESH_TIME = 5 * 1000;



    /**
     * Set by onCreate, which must run before RunGetLocation because both the request URL and the
     * listener callbacks read it.
     */
    private PlatformConfig.Locations mConfig;

    private LocationsListener mLocationsListener;

    /**
     * Handed to LocationUtils.getLocation; its callbacks take no action, so only the location
     * returned directly by that call is used.
     */
    private LocationListener mLocationListener = new MyLocationListener();

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        this.mConfig = (PlatformConfig.Locations) config;
    }

    private class MyLocationListener implements LocationListener {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    }

    private boolean validateSuccess(String result) {
        // Returns true only when result is non-empty JSON whose integer status field equals 1; a
        // parse error, a missing field or any other value gives false.
        int status = 0;
        try {
            if(!StringUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);
                status = obj.getInt("status");
                if (status == 1) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void processRunGetLocationResult(String response , double latitude, double longitude) {
        try {
            if (validateSuccess(response)) {
                // Expects regeocode.formatted_address; if either key is missing a JSONException is
                // thrown and the listener gets the generic error below.
                JSONObject object = new JSONObject(response).getJSONObject("regeocode");
                String formattedAddress = object.getString("formatted_address");
                if (mLocationsListener != null) {
                    Map<String, String> param = new HashMap<>();
                    // Example: longitude 116.397128, latitude 39.916527 and address A give
                    // longitude={116.397128};latitude={39.916527};city={};address={A}, with city
                    // left empty.
                    param.put("code", "longitude={" + longitude + "};latitude={" + latitude + "};city={};address={" + formattedAddress + "}");
                    mLocationsListener.onComplete(mConfig.getName(), param);
                }
            } else {
                // A response that failed validation is mapped to LocationsError so that its info
                // and info code can go into the log and the error message.
                LocationsError error = JsonUtils.toObject(response,LocationsError.class);
                LogUtils.e("Get Location Error Info:" + error.getInfo() +"  InfoCode:" + error.getInfoCode());
                if(mLocationsListener != null) {
                    mLocationsListener.onError(mConfig.getName(),"Get Location Error Info:" + error.getInfo() +"  InfoCode:" + error.getInfoCode());
                }
            }
        } catch (WindowManager.BadTokenException e) {
            // This path only logs, so the listener receives no callback.
            LogUtils.e("WindowManagerBad ",e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            if(mLocationsListener != null) {
                mLocationsListener.onError(mConfig.getName(),"Get Location Error!");
            }
        }
    }

    @Override
    public void RunGetLocation(Activity activity, LocationsListener listener) {
        mLocationsListener = listener;
        // A null result takes the error branch without any network request.
        Location  location = LocationUtils.getLocation(mLocationListener, REFRESH_TIME, METER_POSITION);

        if(location != null) {
            // Rounded to 6 decimal places; the same rounded values go into the URL and into the
            // reported string.
            double latitude = BigDecimalUtils.round(location.getLatitude(), 6);
            double longitude = BigDecimalUtils.round(location.getLongitude(), 6);
            LogUtils.d("StartLocation Latitude:" + latitude +"  Longitude:" + longitude);
            // The location parameter puts longitude before latitude, and the key comes from the
            // config set through PlatformConfig.SetLocations.
            String url = "https://restapi.amap.com/v3/geocode/regeo?output=json&location=" + longitude + "," + latitude + "&key=" + mConfig.APP_KEY;
            OkHttpUtils.get( url, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    processRunGetLocationResult(response, latitude, longitude);
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtils.e("Get Location Error:"+ e );
                    // A network failure reaches the listener with the same generic message as a
                    // JSON parse failure.
                    if(mLocationsListener != null) {
                        mLocationsListener.onError(mConfig.getName(),"Get Location Error!");
                    }
                }
            });
        } else {
            LogUtils.e("LocationUtils Get Location is null!!!");
            if(mLocationsListener != null) {
                mLocationsListener.onError(mConfig.getName(),"定位失败!");
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

}
