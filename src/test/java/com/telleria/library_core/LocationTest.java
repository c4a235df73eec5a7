/*
 * Drives GetLocation on the game activity with a simulated GPS fix and a local reverse-geocoding
 * endpoint. It then checks the request that was sent and the message the game received. A fix with
 * a good geocoder answer gives code 47, with the longitude, latitude and address. A geocoder error
 * gives code 48, and so does having both providers off or having no last known location.
 */
package com.telleria.library_core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.telleria.library_admob.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.Collections;

public class LocationTest extends GameTest {

    private static final String REGEO = "/v3/geocode/regeo";

    /**
     * Grants every requested permission, enables GPS and feeds in one fix. It uses the location
     * manager from LibraryCoreAPI's context, because that context can be an earlier test's
     * application.
     */
    private ShadowLocationManager gpsFix() throws Exception {
        grantAll();
        LocationManager manager = (LocationManager) LibraryCoreAPI.getContext().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9087221);
        location.setLongitude(116.397499);
        location.setTime(System.currentTimeMillis());
        shadow.simulateLocation(location);
        return shadow;
    }

    @Test
    public void fixIsGeocodedToAnAddress() throws Exception {
        gpsFix();
        ANSWERS.put(REGEO, "{\"status\":\"1\",\"info\":\"OK\",\"regeocode\":{\"formatted_address\":\"北京市东城区天安门\"}}");
        activity.GetLocation();
        awaitCallbacks(1);
        // The request goes over HTTPS and puts longitude before latitude. Latitude is cut to six
        // decimals, so 39.9087221 is sent as 39.908722.
        assertEquals(Collections.singletonList("https:" + REGEO + "?output=json&location=116.397499,39.908722&key=YOUR_AMAP_WEB_KEY"), REQUESTS);
        assertEquals(Arrays.asList("code=47&msg=longitude={116.397499};latitude={39.908722};city={};address={北京市东城区天安门}"), callbacks());
    }

    @Test
    public void serviceErrorOrNoFixFails() throws Exception {
        ShadowLocationManager shadow = gpsFix();
        ANSWERS.put(REGEO, "{\"status\":\"0\",\"info\":\"INVALID_USER_KEY\",\"infocode\":\"10001\"}");
        activity.GetLocation();
        awaitCallbacks(1);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        activity.GetLocation();
        settle();
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        activity.GetLocation();
        settle();
        // Only the first call reached the geocoder. The two calls without a usable fix failed
        // before making any request.
        assertEquals(1, REQUESTS.size());
        assertEquals(Collections.nCopies(3, "code=48&msg=获取定位失败"), callbacks());
    }
}
