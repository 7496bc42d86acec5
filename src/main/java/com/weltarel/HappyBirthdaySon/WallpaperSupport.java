/*
 * Fixed answers about setting a wallpaper: the chooser is always used and there is never an
 * alternative one. showAlternativeChooser still offers the system picker.
 */
package com.weltarel.HappyBirthdaySon;

import android.app.Activity;
import android.content.Intent;

/**
 * Settings of this build for setting a wallpaper: the system's "set as" chooser is preferred, and
 * no other chooser is bundled, so when no app takes the photo it is set directly.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    public static boolean useChooser() {
        return true;
    }

    public static boolean hasAlternativeChooser() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showAlternativeChooser(Activity activity) {
        // Wrapped in a chooser so the user picks which app handles the set-wallpaper action, under
        // the app's own chooser title.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
