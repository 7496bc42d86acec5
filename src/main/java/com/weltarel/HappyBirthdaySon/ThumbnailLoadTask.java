/*
 * Built on the main thread from the view it will fill. It reads the asset once for its size, picks
 * a power-of-two sample size from the view's layout width and decodes again. It then caches the
 * drawable and passes it to onPostExecute. The tag check there stops a rebound view from receiving
 * a picture meant for its previous asset, though the cache still keeps that picture.
 */
package com.weltarel.HappyBirthdaySon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, scaled down to about the thumbnail's width, keeps it in
 * the ThumbnailCache and sets it on the view if the view's tag still names that asset.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetFile;
    private final Resources resources;
    private final int width;

    public ThumbnailLoadTask(ImageView imageView, String assetFile) {
        this.imageView = imageView;
        this.assetFile = assetFile;
        this.resources = imageView.getResources();
        // Read at construction. No layout params gives 0, and MATCH_PARENT or WRAP_CONTENT gives a
        // negative value; either turns off down-sampling.
        this.width = imageView.getLayoutParams() == null ? 0 : imageView.getLayoutParams().width;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample while the next halving stays at least the target width, so the
            // decoded picture is never narrower than the view. A 1000 px asset at width 80 goes 2,
            // 4, 8 and stops, giving 125 px. A failed bounds decode leaves outWidth at -1 and the
            // sample at 1.
            while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            if (bitmap == null) return null;
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            ThumbnailCache.getInstance(imageView.getContext()).put(assetFile, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each decode opens a fresh stream, because the bounds pass has consumed the earlier one.
        InputStream in = resources.getAssets().open(assetFile);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetFile.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
