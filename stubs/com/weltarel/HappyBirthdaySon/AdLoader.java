/*
 * A class that cannot be instantiated, whose only method ignores both arguments.
 */
package com.weltarel.HappyBirthdaySon;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this build: it loads no ad and leaves the
 * ad slot empty.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadContentAd(Activity activity, LinearLayout adContainer) {
    }
}
