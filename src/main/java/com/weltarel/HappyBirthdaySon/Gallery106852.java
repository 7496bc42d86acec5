/*
 * Shows a scrollable grid of photo thumbnails read from the app's assets, and lets the user open a
 * photo, share it or set it as wallpaper. PhotoAdapter builds one PhotoViewHolder per asset name
 * in a string-array resource. A tap reaches the activity through PhotoClickListener, and a long
 * press opens a context menu whose item id carries the adapter position. The activity turns that
 * position into an asset path and either shares it through a chooser or takes the wallpaper path:
 * a storage permission check, a copy into the shared Pictures folder, a MediaStore lookup and a
 * "set as" chooser, with a direct WallpaperManager write as the fallback. The wallpaperPending
 * flag is shared between the direct write and a receiver that reports success when the system
 * signals a wallpaper change.
 */
package com.weltarel.HappyBirthdaySon;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index screen; it receives thumbnail taps itself because it implements PhotoClickListener
 * and passes itself to the adapter.
 */
public class Gallery106852 extends AndromoActivity implements PhotoClickListener {

    /**
     * Read once when the class loads, so a change to the feature flag later in the process is not
     * seen. It gates the menu entry, the menu handler and both wallpaper methods.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * Shared by all instances; isParentReachable asks it about the "material" parent.
     */
    private static AndromoActivity.ReachabilityChecker reachabilityChecker = new AndromoActivity.ReachabilityChecker();

    /**
     * Feeds the grid with one thumbnail cell per entry of the photo-index string array, loading
     * images through the shared ThumbnailCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds one grid cell, forwarding taps to the click listener and building the long-press
         * menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener;

            /**
             * Stays null when the inflated layout has no thumbnail view; both the constructor and
             * onBindViewHolder check for that.
             */
            ImageView thumbnail = null;

            /**
             * The thumbnailHeight argument is used as both the width and the height, so every cell
             * is square.
             */
            public PhotoViewHolder(View view, int thumbnailHeight, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // With neither action enabled there is no context menu at all, so a long press
                // does nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailHeight, thumbnailHeight));
                }
            }

            @Override
            public final void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the layout is changing;
                // that value is passed on unchanged.
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            /**
             * The adapter position is stored as the menu item id, so onContextItemSelected gets
             * the photo index back from item.getItemId().
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 is the one onContextItemSelected handles as the wallpaper action.
                    menu.add(1, position, ContextMenu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group 3 is handled as the share action; group 2 is never added here.
                    menu.add(3, position, ContextMenu.NONE, R.string.photo_context_menu_share);
                }
            }

        }


        private PhotoClickListener itemClickListener;
        private final LayoutInflater inflater;
        private int thumbnailWidth;
        /**
         * Obtained through ThumbnailCache.getInstance, so the adapter uses a cache obtained per
         * context instead of building its own.
         */
        private ThumbnailCache imageCache = null;

        /**
         * Thumbnails come from this array, while getPhotoPath in the activity reads a second
         * array; both are indexed by the same position.
         */
        int photoFilesArrayId = R.array.Gallery106852_photo_index_files;
        String[] photoFiles;

        Resources resources;

        /**
         * thumbnailWidth becomes the square cell size; the file list is read once here, so
         * getItemCount stays fixed for the adapter's life.
         */
        public PhotoAdapter(Context context, int thumbnailWidth, PhotoClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ThumbnailCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailWidth = thumbnailWidth;
            this.itemClickListener = itemClickListener;
        }

        /**
         * The viewType argument is ignored, since every cell uses the same grid entry layout.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(view, thumbnailWidth, itemClickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Every photo sits under the same asset folder; the array holds only file names.
                String assetFile = "Gallery106852/gallery_1/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(photoViewHolder.thumbnail, assetFile);
                // The tag holds the asset path while the image may still be loaded through the
                // task.
                photoViewHolder.thumbnail.setTag(assetFile);

                // A non-null result is a cache hit: the drawable is applied at once and the tag is
                // cleared, so the view no longer records a pending path.
                BitmapDrawable cachedImage = imageCache.loadDrawable(assetFile, task);
                if (cachedImage != null) {
                    photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

    }


    /**
     * -1 means not yet known; onCreate fills it from GalleryIdProvider.
     */
    int galleryId = -1;

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult; the wallpaper flow
     * sets it to 2.
     */
    int permissionRequestCode;
    /**
     * The photo index chosen for wallpaper, kept in a field because the permission request answers
     * asynchronously in onRequestPermissionsResult.
     */
    private int lastIndex;
    private int previousIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives, so the success message is shown only for writes made here.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    private static final int LAYOUT_TYPE_LIST = 0;
    private static final int LAYOUT_TYPE_GRID = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Starts as grid and is never reassigned here, so onCreate always builds a GridLayoutManager
     * and adds item spacing.
     */
    private int layoutType = LAYOUT_TYPE_GRID;
    PhotoAdapter adapter;


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery106852_activity_title);
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Delegates to the shared static checker with the "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on menu group: 1 is wallpaper, 2 is accepted with no action, 3 is share. Other
     * groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemIndex = item.getItemId();
        // An item created while the cell had no adapter position carries no usable index, so the
        // base class handles it instead.
        if (itemIndex == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Saved before the permission check so that setWallpaper can use it after the
                    // asynchronous grant.
                    lastIndex = itemIndex;
                    permissionRequestCode = 2;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an expanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Both dialog buttons share this listener, and only the
                                    // positive button goes on to request permission; Cancel just
                                    // closes the dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                        ActivityCompat.requestPermissions(Gallery106852.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create()
                                    .show();

                        } else {

                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set straight away with
                        // no callback.
                        setWallpaper(lastIndex);
                    }
                }
                break;

            // No item is added in group 2, yet a selection here is still reported as handled.
            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // getPhotoPath returns an empty string when the array entry is empty, and
                        // then nothing is shared.
                        String assetFile = getPhotoPath(itemIndex);
                        if (assetFile != "") {
                            // The asset path is appended to the app's own content provider
                            // authority, so the receiving app reads the file through that provider
                            // and not from a file path.
                            Uri uri = Uri.parse("content://com.weltarel.HappyBirthdaySon.provider.FileAssetProvider/" + assetFile);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent = Intent.createChooser(shareIntent, getString(
                                    R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        // Groups 1 to 3 all report the selection as consumed, even when their feature flag is off.
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for system wallpaper-change broadcasts for as long as the activity exists, not
        // just while it is visible.
        registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

        // galleryId starts at -1, so a new instance always asks GalleryIdProvider.
        if (galleryId == -1) galleryId = GalleryIdProvider.getGalleryId(this);

        setToolbarTitle(R.string.Gallery106852_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The cell size starts at a third of the shorter screen side, then is stretched so a
            // whole number of columns fills the width. Example: 1000x1920 gives min(333, 640)=333,
            // 1000/333=3 columns, 3 < 3.003 so 4 columns, final size 1000/4=250. On a 1080x1920
            // screen: 360, 3 columns, size 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Integer division rounds down; comparing with the exact quotient rounds the column
            // count up whenever the width is not an exact multiple.
            if (columnCount < (double)display.getWidth() / thumbnailSize)
                columnCount++;
            // Recomputed from the final column count, so the cells span the full width; with more
            // columns each cell shrinks.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LAYOUT_TYPE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_TYPE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the click listener, so taps arrive in onItemClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            switch(layoutType){
                case LAYOUT_TYPE_GRID:
                    // Spacing is added only in grid layout; the list layouts get none.
                    recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
                    break;
            }

            recyclerView.setAdapter(adapter);
        }


        // Loads the content ad into its placeholder; onDelayedAdLoad repeats the same call.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; leaving it out would leak the receiver.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the content activity, found by class name at run time, at the tapped position. If that
     * class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            @SuppressWarnings("unchecked")
            Class contentClass = Class.forName("com.weltarel.HappyBirthdaySon.Gallery106852_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing content activity in the task and removes any activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity reads the start photo from this extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Content activity class not found, nothing to open.
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; every other code goes to the
        // superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the index saved when the request was made, since the result carries no photo
            // information.
            setWallpaper(lastIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    /**
     * Maps a position to a path under the gallery asset folder, or to "" when the array entry is
     * empty. Callers test for "" and skip the action.
     */
    private String getPhotoPath(int itemIndex) {
        String assetFile = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery106852_photo_files);
        if (photoFiles[itemIndex] != "") {
            assetFile = "Gallery106852/gallery_1/" + photoFiles[itemIndex];
        }
        return assetFile;
    }

    /**
     * Above the version check (or when WallpaperSupport asks for it) it goes through the "set as"
     * chooser. Otherwise it streams the asset straight into WallpaperManager, and success is then
     * reported later by the change receiver.
     */
    private void setWallpaper(int itemIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
                showSetAsChooser(itemIndex);
            } else {
                String assetFile = getPhotoPath(itemIndex);
                if (assetFile != "") {
                    try {
                        // Set before the write so that the broadcast the write triggers is
                        // recognised as ours.
                        wallpaperPending = true;
                        InputStream assetStream = getResources().getAssets().open(assetFile);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // The write failed, so no success message may follow; the failure toast is
                        // shown instead.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo to shared storage, finds or creates its MediaStore entry and offers apps
     * that accept ACTION_ATTACH_DATA. If no such app exists, it falls back to an alternative
     * chooser or a direct write.
     */
    private void showSetAsChooser(int photoIndex) {
        if (wallpaperEnabled) {
            String assetFile = getPhotoPath(photoIndex);
            if (assetFile != "") {
                Uri uri = copyAssetToPictures(photoIndex, wallpaperEnabled);
                // A copy that failed gives no URI: the failure is shown and nothing is offered.
                if (uri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // The file URI from the copy is turned back into a File, and its path is used to
                // look up the MediaStore row. A null result ends the method without any message.
                Uri mediaStoreUri = findMediaStoreUri(this, new File(uri.getPath()));
                if (mediaStoreUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The chooser target needs to read the image through its MediaStore URI, so
                    // read and write grants are attached.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser as a separate task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no app can handle the chooser intent.
                        if (WallpaperSupport.hasAlternativeChooser()) {
                            WallpaperSupport.showAlternativeChooser(this);
                        } else {
                            // No chooser available: set the wallpaper directly.
                            try {
                                if (assetFile != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream assetStream = getResources().getAssets().open(assetFile);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(assetStream);
                                        } finally {
                                            assetStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ee) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ee) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI. If no row matches but the file exists, it inserts a row with just
     * that path; otherwise it returns null.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        Uri uri = null;

        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath },
                null);

        // Only the first matching row is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both branches, after its data has been read.
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    private Uri copyAssetToPictures(int itemIndex, boolean forWallpaper) {
        Uri uri = null;
        String sourcePath = getPhotoPath(itemIndex);
        // Defaults used only if the branches below do not replace them.
        String destFileName = "Photo";
        String destFileExtension = ".jpg";
        if (sourcePath != "") {
            Uri sourceUri = Uri.parse(sourcePath);
            if (sourceUri != null) {
                String originalFileName = sourceUri.getLastPathSegment();
                String originalFileExtension = originalFileName.substring(originalFileName.lastIndexOf("."));

                // Wallpaper copies are named "wallpaper" plus the source file's extension; with
                // uniqueFilePath, repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    destFileName = "wallpaper";
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        destFileName = "wallpaper";
                        destFileExtension = originalFileName.substring(originalFileName.lastIndexOf("."));
                    }
                } else {
                    // Other copies use the original file name as the base and append the extension
                    // after it.
                    destFileName = "image";
                    if (originalFileName != null && !"".equals(originalFileName)) {
                        destFileName = originalFileName;
                        if (originalFileExtension != null && !"".equals(originalFileExtension)) {
                            destFileExtension = originalFileExtension;
                        }
                    }
                }

                // Save to shared Pictures folder
                File folder = null;
                // Newer platforms expose the public Pictures directory directly; older ones build
                // the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Happy Birthday Son");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Happy Birthday Son");
                }
                // mkdirs creates any missing parent folders too.
                if (!folder.exists()) folder.mkdirs();

                String destFilePath = folder.getAbsolutePath();
                if (destFilePath != null) {
                    destFilePath = uniqueFilePath(destFilePath, destFileName, destFileExtension);
                }
                File destFile = null;
                if (destFilePath != null) {
                    uri = Uri.parse(destFilePath);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                }
                if (destFile != null) {
                    try {
                        AssetFileDescriptor assetFileDesc = getResources().getAssets().openFd(sourcePath);
                        copyAssetToFile(assetFileDesc, destFile);
                        // Asks the media scanner to index the new file so gallery apps see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        // Couldn't copy the file, so there is no copy to return.
                        e.printStackTrace();
                        uri = null;
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Streams an asset descriptor into a file in 8 KB chunks. Any IOException is printed and
     * rethrown, so callers can treat the copy as failed.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            while (true) {
                int bytesRead = inputStream.read(buffer);
                // read returns -1 at end of stream; each chunk writes only bytesRead bytes, so a
                // short final chunk is copied exactly.
                if (bytesRead == -1) break;
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output also writes its remaining buffered bytes to the file.
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    private static String uniqueFilePath(String folder, String name, String ext) {
        int index = 0;
        String fileName = name + ext;
        File file = new File(folder, fileName);

        while (file.exists()) {
            index++;
            fileName = name + index + ext;
            file = new File(folder, fileName);

        }
        // The result is a URI string, not a plain path; the caller parses it with Uri.parse.
        return "file://" + folder + File.separator + fileName;
    }


    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A wallpaper change from any other source arrives with the flag false and is ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
