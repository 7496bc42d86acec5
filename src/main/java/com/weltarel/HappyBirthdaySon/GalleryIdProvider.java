/*
 * Derives the id by stripping every non-digit from the context's simple class name.
 * Gallery225264_Content gives 225264, and a name with no digits makes parseInt throw.
 */
package com.weltarel.HappyBirthdaySon;

import android.content.Context;

/**
 * A gallery's id is the number that its class name and asset folder carry, 106852 for
 * Gallery106852.
 */
public final class GalleryIdProvider {
    private GalleryIdProvider() {
    }

    public static int getGalleryId(Context context) {
        return Integer.parseInt(context.getClass().getSimpleName().replaceAll("\\D", ""));
    }
}
