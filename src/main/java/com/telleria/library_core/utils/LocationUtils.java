/*
 * Starts location updates on the best enabled provider and returns the last fix that provider
 * already holds, using LibraryCoreAPI's context.
 */
package com.telleria.library_core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.telleria.library_core.LibraryCoreAPI;

public final class LocationUtils {
    private LocationUtils() {}

    /**
     * 注册位置更新并返回最近一次已知位置；无权限、无可用provider或无位置时返回null
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation(LocationListener listener, long minTime, float minDistance) {
        Context context = LibraryCoreAPI.getContext();
        // Either fine or coarse permission is enough; null comes back only when both are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        // GPS is preferred over network; with neither enabled it returns null and registers
        // nothing.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }

        // Updates reach the listener on the main looper and the listener stays registered after
        // return; the returned location may be null even though updates were requested.
        locationManager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper());
        return locationManager.getLastKnownLocation(provider);
    }
}
