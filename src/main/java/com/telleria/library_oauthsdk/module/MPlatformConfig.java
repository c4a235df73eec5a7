/*
 * Holds one mutable config object per supported platform type in a static map that is filled when
 * the class loads. The Set* methods fill these objects in, and LibraryOAuthAPI hands them to
 * handlers through getPlatformConfig. Types that share a client library share a config class but
 * get separate instances, and getName reports each one's own type, which lets QQHandler tell QQ
 * from QZONE.
 */
package com.telleria.library_oauthsdk.module;

import java.util.HashMap;
import java.util.Map;

public class MPlatformConfig {
    /**
     * Public and mutable. The casts in the setters rely on each key still holding the class that
     * the static block put there.
     */
    public static Map<MPlatformType, Platform> configs = new HashMap<>();

    static {
        //存放所有支持的平台配置
        configs.put(MPlatformType.WEIXIN, new Weixin(MPlatformType.WEIXIN));
        configs.put(MPlatformType.WEIXIN_CIRCLE, new Weixin(MPlatformType.WEIXIN_CIRCLE));
        configs.put(MPlatformType.QQ, new QQ(MPlatformType.QQ));
        configs.put(MPlatformType.QZONE, new QQ(MPlatformType.QZONE));
        configs.put(MPlatformType.TOUTIAO, new TouTiao(MPlatformType.TOUTIAO));
    }


    /**
     * App 配置
     */
    public static void SetWeixin(String mWeixinId, String mWeixinSecret) {
        // Only the WEIXIN entry receives the secret; WEIXIN_CIRCLE gets the app id alone.
        Weixin mWeixin = (Weixin) configs.get(MPlatformType.WEIXIN);
        mWeixin.APP_ID = mWeixinId;
        mWeixin.APP_SECRET = mWeixinSecret;

        Weixin mWeixinCircle = (Weixin) configs.get(MPlatformType.WEIXIN_CIRCLE);
        mWeixinCircle.APP_ID = mWeixinId;
    }

    /**
     * QQ and QZONE get the same app id. Call this before the first QQ operation, because QQHandler
     * builds its shared Tencent client once, from whatever id is present at that moment.
     */
    public static void SetQQ(String mQqId) {
        QQ mQq = (QQ) configs.get(MPlatformType.QQ);
        mQq.appId = mQqId;

        QQ mQzone = (QQ) configs.get(MPlatformType.QZONE);
        mQzone.appId = mQqId;
    }

    public static void SetTouTiao(String mToutiaoId, String mToutiaoName) {
        TouTiao mTT = (TouTiao) configs.get(MPlatformType.TOUTIAO);
        mTT.APP_ID = mToutiaoId;
        mTT.APP_NAME = mToutiaoName;
    }


    /**
     * 获取配置
     */
    public static Platform getPlatformConfig(MPlatformType platformType) {
        // Returns null for a type that has no entry.
        return configs.get(platformType);
    }


    public interface Platform {
        MPlatformType getName();
    }

    public static class Weixin implements Platform {
        public String APP_ID = null;
        public String APP_SECRET = null;

        private final MPlatformType media;

        public Weixin(MPlatformType media) {
            this.media = media;
        }

        @Override
        public MPlatformType getName() {
            return media;
        }
    }

    public static class QQ implements Platform {
        public String appId = null;

        private final MPlatformType media;

        public QQ(MPlatformType media) {
            this.media = media;
        }

        @Override
        public MPlatformType getName() {
            return media;
        }
    }

    public static class TouTiao implements Platform {
        public String APP_ID = null;
        public String APP_NAME = null;

        private final MPlatformType media;

        public TouTiao(MPlatformType media) {
            this.media = media;
        }

        @Override
        public MPlatformType getName() {
            return media;
        }
    }
}
