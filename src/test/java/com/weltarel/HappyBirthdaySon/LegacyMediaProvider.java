/*
 * Keeps inserted paths in a list whose index plus one is the row id. insert appends the _data
 * value and returns the URI with that id, and query returns every id whose path equals the first
 * selection argument. lastCursor lets a test check that the app closed the cursor it was given.
 */
package com.weltarel.HappyBirthdaySon;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's media store for the gallery tests, as a device keeps it for an app with legacy
 * storage (targetSdk 28): a row is inserted with the file's path in _data and found by that
 * path. Robolectric's own media provider refuses _data, as a device does under scoped storage.
 */
public class LegacyMediaProvider extends ContentProvider {
    private final List<String> paths = new ArrayList<>();
    /** The last cursor that query gave out. */
    Cursor lastCursor;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // Ids start at 1: the first insert returns the URI ending in 1, matching the i + 1 that
        // query reports.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    /** Answers the one selection the app makes: the rows whose _data is the given path. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
        for (int i = 0; i < paths.size(); i++) {
            // Only selectionArgs[0] is compared; the selection text and the projection are not
            // read. A path inserted twice yields two rows.
            if (paths.get(i).equals(selectionArgs[0])) cursor.addRow(new Object[] { i + 1 });
        }
        return lastCursor = cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
