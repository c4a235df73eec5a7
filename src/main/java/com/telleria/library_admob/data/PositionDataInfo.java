/*
 * Turns a semicolon-separated string of key={value} entries into longitude, latitude, city and
 * address strings, and toString writes the four back in the same shape. The constructor splits the
 * input into entries, picks the field by each entry's leading key and cuts the value out with
 * getValue. A null or empty input, or a key that never appears, leaves the empty-string default.
 */
package com.telleria.library_admob.data;

import android.text.TextUtils;

public class PositionDataInfo {

    private String Longitude = "";// 经度 longitude
    private String Latitude = "";// 纬度 latitude
    private String City = "";// 城市 city
    private String Address = "";

    // 解析形如 key={value};key={value} 的字符串
    public PositionDataInfo(String datastr){

        if (TextUtils.isEmpty(datastr)){
            return;
        }

        // Splits only on a ';' that starts the next key={, so a value may itself contain ';'.
        String[] data = datastr.split(";(?=\\w+=\\{)");
        for (String str:data){

            // Each check is separate, so a key that appears twice leaves the later value in place.
            if (str.startsWith("longitude")){
                this.Longitude = getValue(str,"longitude");
            }

            if (str.startsWith("latitude")){
                this.Latitude = getValue(str,"latitude");
            }

            if (str.startsWith("city")){
                this.City = getValue(str,"city");
            }

            if (str.startsWith("address")){
                this.Address = getValue(str,"address");
            }
        }
    }

    @Override
    public String toString() {
        return "longitude={"+ Longitude +"}" +
                ";latitude={"+ Latitude+"}" +
                ";city={"+ City +"}" +
                ";address={"+ Address+"}";
    }

    /**
     * Takes the text after the first key={ up to the entry's last }. For example, city={Paris}
     * gives indexes 6 and 11, so the result is Paris. An entry with no } makes substring throw.
     */
    private String getValue(String str, String key){
        return str.substring(str.indexOf(key+"={") + (key+"={").length(), str.lastIndexOf("}"));
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getCity() {
        return City;
    }

    public String getAddress() {
        return Address;
    }
}
