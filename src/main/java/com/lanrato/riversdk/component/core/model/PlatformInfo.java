/*
 * Names the stores a build can target and maps configured text to one of them.
 */
package com.lanrato.riversdk.component.core.model;

/**
 * The store a build is made for.
 */
public class PlatformInfo {

    public enum Platform {
        GOOGLEPLAY,
        ONESTORE,
        HUAWEI,
        DMM;

        /**
         * The platform of that name (any case); GOOGLEPLAY for an empty or unknown name.
         */
        public static Platform toPlatform(String name) {
            if (name != null) {
                for (Platform platform : values()) {
                    // Ignores case and surrounding blanks, so " huawei " gives HUAWEI.
                    if (platform.name().equalsIgnoreCase(name.trim())) {
                        return platform;
                    }
                }
            }
            // Null also ends here, so callers always get a platform.
            return GOOGLEPLAY;
        }
    }

    private PlatformInfo() {
    }
}
