package com.telleria.library_oauthsdk;

import static org.junit.Assert.assertEquals;

import com.telleria.library_admob.GameTest;

import org.junit.Test;

import java.util.Arrays;

public class AdsTest extends GameTest {

    @Test
    public void rewardVideoLoadsThenPaysTheReward() throws Exception {
        activity.LoadAds(0, "unit1");
        settle();
        activity.ShowAds(0, "unit1");
        settle();
        assertEquals(Arrays.asList("code=49&msg=加载广告成功",
                "code=51&msg=rewardverify={true};rewardamount={3};rewardname={金币}"), callbacks());
    }
}
