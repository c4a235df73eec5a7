/*
 * Holds one shared config object per platform type in a static map filled when the class loads,
 * with entries for update and location. SetLocations writes the key into the shared Locations
 * entry, so it must run before any code reads APP_KEY. getPlatformConfig returns null for a type
 * that has no entry.
 */
package com.telleria.library_core.module;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static Map<PlatformType, Platform> configs;

    static {
        configs = new HashMap<>();
        configs.put(PlatformType.UPDATE, new Updates(PlatformType.UPDATE));
        configs.put(PlatformType.LOCATION, new Locations(PlatformType.LOCATION));
    }

    public static Platform getPlatformConfig(PlatformType type) {
        return configs.get(type);
    }

    public static void SetLocations(String key) {
        Locations location = (Locations)configs.get(PlatformType.LOCATION);
        // Mutates the shared instance, so every holder of this config sees the new key at once.
        location.APP_KEY = key;
    }

    public interface Platform {
        PlatformType getName();
    }

    /**
     * Locations config: Locations Key
     */
    public static class Locations implements Platform {
        public String APP_KEY = null;
        private final PlatformType media;

        public Locations(PlatformType media) {
            this.media = media;
        }
        @Override
        public PlatformType getName() {
            return media;
        }
    }

    public static class Updates implements Platform {
        private final PlatformType media;
        public Updates(PlatformType media){
            this.media = media;
        }
        @Override
        public PlatformType getName() {
            return media;
        }
    }
}
