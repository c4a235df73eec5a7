/*
 * Error fields of a failed reverse-geocode reply, filled by JSON parsing; getInfoCode exposes
 * infocode.
 */
package com.telleria.library_core.location;

/**
 * 高德逆地理编码失败时的返回，如 {"status":"0","info":"INVALID_USER_KEY","infocode":"10001"}
 */
public class LocationsError {
    private String status;
    private String info;
    private String infocode;

    public String getInfo() {
        return info;
    }

    public String getInfoCode() {
        return infocode;
    }
}
