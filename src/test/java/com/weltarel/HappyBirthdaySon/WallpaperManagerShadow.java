/*
 * Takes the place of WallpaperManager.setStream for tests. It records the stream and throws the
 * preset failure if one is set. Otherwise it reads the whole stream into memory and broadcasts the
 * change. The fields are static, so a test reads the effect of the last call made anywhere in the
 * run.
 */
package com.weltarel.HappyBirthdaySon;

import android.app.WallpaperManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The host's WallpaperManager for the whole test run (robolectric.properties), in place of
 * Robolectric's own shadow, which breaks on sdk 35. It keeps the wallpaper's bytes and, as
 * Android does, broadcasts Intent.ACTION_WALLPAPER_CHANGED after a change.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    /** The bytes of the last wallpaper set. */
    static byte[] wallpaper;
    /** When set, the next setStream fails with it, as when the system can't take the picture. */
    static IOException failure;
    /** The last stream that setStream was given. */
    static InputStream stream;

    @Implementation
    protected void setStream(InputStream data) throws IOException {
        // The stream is recorded before the failure check, so a test can see what was passed even
        // when the call throws.
        stream = data;
        // On failure, wallpaper keeps its previous bytes and nothing is broadcast.
        if (failure != null) throw failure;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in chunks of up to 8192 bytes until read returns -1; for example, a 20000-byte
        // stream can arrive as 8192, 8192 and 3616. The stream is left open.
        for (int count; (count = data.read(buffer)) != -1; ) bytes.write(buffer, 0, count);
        wallpaper = bytes.toByteArray();
        // The broadcast is sent only after wallpaper is updated, so receivers already see the new
        // bytes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    }
}
