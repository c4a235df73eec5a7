/*
 * Reports location results through U3DActivity.SendCallback on the ListenerCallBack channel. Code
 * 47 carries the unparsed code string on success, and 48 signals failure.
 */
package com.telleria.library_admob.listener;

import com.telleria.library_admob.U3DActivity;
import com.telleria.library_admob.data.PositionDataInfo;
import com.telleria.library_core.listener.LocationsListener;
import com.telleria.library_core.module.PlatformType;
import com.telleria.library_core.utils.LogUtils;

import java.util.Map;

public class PositionListener implements LocationsListener {

    @Override
    public void onComplete(PlatformType platform_type, Map<String, String> map) {
        // With a null or empty map no callback is sent.
        if (null != map && !map.isEmpty()) {
            // Parsed only to log longitude, latitude and city; the address and the parse result
            // are not forwarded.
            PositionDataInfo locationInfo = new PositionDataInfo(map.get("code"));
            LogUtils.d("GameCenter", "Longitude:" + locationInfo.getLongitude()
                    + "  Latitude:" + locationInfo.getLatitude()
                    + "  City:" + locationInfo.getCity());

            String code = map.get("code");
            U3DActivity.SendCallback("ListenerCallBack", "code=47&msg=" + code);
        }
    }

    @Override
    public void onError(PlatformType platform_type, String msg) {
        LogUtils.d("GameCenter", "PositionListener onError : " + msg);
        U3DActivity.SendCallback("ListenerCallBack", "code=48&msg=获取定位失败");
    }

}
