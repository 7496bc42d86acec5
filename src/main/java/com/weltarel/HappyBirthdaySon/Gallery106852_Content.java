/*
 * Full-screen photo screen. onCreate reads a position from the intent, joins the asset folder with
 * the file name at that position in the photo array, and decodes that asset into the photo view at
 * full size. The three fields hold the resources it uses, and a subclass reassigns them before
 * onCreate runs.
 */
package com.weltarel.HappyBirthdaySon;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full picture at the "index_position" that the gallery screen passes. Up goes back to
 * the gallery.
 */
public class Gallery106852_Content extends AndromoActivity {
    /**
     * Not final, so a subclass's initializer can point the screen at another gallery's title,
     * array and folder.
     */
    int titleId = R.string.Gallery106852_activity_title;
    int photoFilesArrayId = R.array.Gallery106852_photo_files;
    String photoFolder = "Gallery106852/gallery_1/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        String[] photoFiles = getResources().getStringArray(photoFilesArrayId);
        // With the extra absent, the first photo shows, and a position past the array throws
        // before any asset is opened. Position 1 gives "Gallery106852/gallery_1/" followed by the
        // array's second name.
        String assetFile = photoFolder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        try {
            InputStream in = getAssets().open(assetFile);
            try {
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                // The finally block closes the stream even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // The picture stays empty.
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
