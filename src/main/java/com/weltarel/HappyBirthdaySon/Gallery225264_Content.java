/*
 * Reuses the photo screen for another gallery. The initializer block runs at construction, after
 * the superclass field values are set and before onCreate reads them.
 */
package com.weltarel.HappyBirthdaySon;

/**
 * The content screen of Gallery225264: its own title, photo files and asset folder.
 */
public class Gallery225264_Content extends Gallery106852_Content {
    {
        titleId = R.string.Gallery225264_activity_title;
        photoFilesArrayId = R.array.Gallery225264_photo_files;
        photoFolder = "Gallery225264/gallery_3/";
    }
}
