/*
 * Build switches: wallpaper features stay on, because isWallpaperDisabled always returns false.
 */
package com.weltarel.HappyBirthdaySon;

/**
 * Settings of this build.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
