/*
 * Checks how UserDataInfo and PositionDataInfo parse "key={value}" strings joined by semicolons,
 * and how they print them back. Values keep inner braces and semicolons. Keys come out in each
 * class's fixed order, whatever the input order. Missing keys print empty, and a non-numeric sex
 * prints as 0. Empty or null input gives all defaults.
 */
package com.telleria.library_admob;

import static org.junit.Assert.assertEquals;

import com.telleria.library_admob.data.PositionDataInfo;
import com.telleria.library_admob.data.UserDataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataInfoTest {

    @Test
    public void userValuesKeepBracesAndMissingKeysDefault() {
        UserDataInfo user = new UserDataInfo("unionid={u1};nickname={{A}B}};sex={x}");
        assertEquals("unionid={u1};nickname={{A}B}};sex={0};headimgurl={}", user.toString());
        assertEquals("unionid={u2};nickname={A;B};sex={1};headimgurl={}", new UserDataInfo("unionid={u2};nickname={A;B};sex={1}").toString());
        assertEquals("unionid={};nickname={};sex={0};headimgurl={}", new UserDataInfo("").toString());
    }

    @Test
    public void positionValuesKeepBracesAndMissingKeysDefault() {
        PositionDataInfo position = new PositionDataInfo("address={Room {3}};longitude={116.4};city={北京}");
        assertEquals("longitude={116.4};latitude={};city={北京};address={Room {3}}", position.toString());
        assertEquals("longitude={};latitude={};city={};address={}", new PositionDataInfo(null).toString());
    }
}
