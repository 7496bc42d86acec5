/*
 * Process-wide singleton. loadDrawable answers hits from an LruCache, and on a miss it runs the
 * given ThumbnailLoadTask, which decodes the asset and stores the result through put. On a miss
 * the caller gets null and relies on the task to set the view later.
 */
package com.weltarel.HappyBirthdaySon;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's decoded thumbnails, by asset path, the least recently used dropped first once they
 * take an eighth of the memory the app may use.
 */
public final class ThumbnailCache {
    private static ThumbnailCache instance;

    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetFile, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ThumbnailCache() {
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) instance = new ThumbnailCache();
        return instance;
    }

    /**
     * Returns the cached drawable, or starts the task that decodes it and returns null.
     */
    public BitmapDrawable loadDrawable(String assetFile, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetFile);
        if (drawable == null) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }

    void put(String assetFile, BitmapDrawable drawable) {
        drawables.put(assetFile, drawable);
    }
}
