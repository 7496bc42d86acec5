/*
 * Shows photos bundled as app assets in a grid or list of square thumbnails. Tapping one opens a
 * detail screen, and a long press opens a context menu to set the photo as wallpaper or to share
 * it. The adapter takes thumbnail names from one string array, while wallpaper and share take
 * full-size names from another at the same position, so the two arrays must line up entry for
 * entry. Setting a wallpaper first asks for external-storage write permission and keeps the
 * position in pendingPosition until the answer arrives. Then either a "set as" chooser is offered
 * for a copy saved in Pictures, or the asset is written straight to WallpaperManager.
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

public class Gallery225264 extends AndromoActivity implements PhotoClickListener {
  /**
   * Static so that the static view holder can read it as well; each wallpaper entry point checks
   * it again.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  /**
   * With this true, the share item is always added to the context menu.
   */
  private static boolean shareEnabled = true;
  private static AndromoActivity.ReachabilityChecker reachabilityChecker = new AndromoActivity.ReachabilityChecker();

  /**
   * -1 means not yet known; onCreate fills it from GalleryIdProvider only in that case.
   */
  int galleryId = -1;
  private int lastIndex = -1;
  /**
   * Set just before a direct WallpaperManager write and cleared on IOException or by
   * WallpaperChangeReceiver after its success toast. The chooser path never sets it, so a
   * wallpaper set through the chooser shows no toast here.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoIndexAdapter adapter;
  /**
   * Both itemWidth and spanCount are computed from the display size in onCreate and stay 0 until
   * then.
   */
  private int itemWidth = 0;

  private int spanCount = 0;

  private static final int LAYOUT_TYPE_LIST = 0;
  private static final int LAYOUT_TYPE_GRID = 1;
  /**
   * Fixed to the grid here, so the list branches in onCreate run only if this value is changed.
   */
  private int layoutMode = LAYOUT_TYPE_GRID;

  private Uri copyAssetToPictures(int position, boolean forWallpaper) {
    String assetPath = getPhotoPath(position);
    File outFile = null;
    Uri pictureUri = null;
    if (assetPath != "") {
      pictureUri = Uri.parse(assetPath);
      if (pictureUri != null) {
        String name = pictureUri.getLastPathSegment();
        // The extension keeps its dot, so "rose.png" gives ".png".
        String ext = name.substring(name.lastIndexOf("."));
        if (forWallpaper) {
          if (name != null && !"".equals(name)) {
            ext = name.substring(name.lastIndexOf("."));
            name = "wallpaper";
          } else {
            name = "wallpaper";
            ext = ".jpg";
          }
        } else {
          if (name == null || "".equals(name)) {
            name = "image";
            ext = ".jpg";
          }
        }

        // Get the directory for the user's public pictures directory.
        File pictureDir;
        // API 8 and later ask the platform for the Pictures directory; older builds put the same
        // path together by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          pictureDir =
              new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), File.separator + "Happy Birthday Son");
        } else {
          pictureDir =
              new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                  + File.separator + "Happy Birthday Son");
        }
        // Parent folders are created as needed. If this fails, the copy below fails with an
        // IOException and the method returns null.
        if (!pictureDir.exists()) {
          pictureDir.mkdirs();
        }

        String picturesPath = pictureDir.getAbsolutePath();
        String outFilePath = null;
        if (picturesPath != null) {
          outFilePath = uniqueFileUri(picturesPath, name, ext);
        }

        if (outFilePath != null) {
          pictureUri = Uri.parse(outFilePath);
          if (pictureUri != null) {
            outFile = new File(pictureUri.getPath());
          }
        } else {
          pictureUri = null;
        }
        if (outFile != null) {
          try {
            // openFd works only on assets stored uncompressed in the package. Otherwise it throws
            // FileNotFoundException, which is caught below and turns the result into null.
            copyStream(getResources().getAssets().openFd(assetPath), outFile);
            // The scan makes the new file visible to gallery apps and lets findMediaUri find its
            // row.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
          } catch (IOException e1) {
            e1.printStackTrace();
            pictureUri = null;
          }
        }
      }
    }
    return pictureUri;
  }

  /**
   * Looks up the MediaStore row whose DATA column equals the file's absolute path and builds its
   * content URI from _ID; an id of 42 gives EXTERNAL_CONTENT_URI/42. If there is no row but the
   * file exists, it inserts a row with just DATA and returns that URI. Otherwise it returns null,
   * and the cursor is closed on every return path.
   */
  private static Uri findMediaUri(Context context, File file) {
    final String filePath = file.getAbsolutePath();
    Cursor cursor =
        context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
            new String[] { filePath }, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      } else if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  private static String uniqueFileUri(String root, String name, String suffix) {
    // Appends a counter to the name until no file with that name exists.
    String candidate = name + suffix;
    File pathCheck = new File(root, candidate);
    // checkIndex goes up before it is used, so the plain name is tried first, then name1, name2
    // and so on; "name0" never appears.
    int checkIndex = 0;

    while (pathCheck.exists()) {
      ++checkIndex;
      candidate = name + checkIndex + suffix;
      pathCheck = new File(root, candidate);
    }
    return "file://" + root + File.separator + candidate;
  }

  /**
   * Copies the whole asset into the file in 8 KB chunks; FileOutputStream creates the file or
   * truncates an existing one. IOExceptions are printed and rethrown, so copyAssetToPictures can
   * report the failure as null.
   */
  private static void copyStream(AssetFileDescriptor fd, File to) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buf = new byte[8192];
      in = new BufferedInputStream(fd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(to));
      int count = 0;
      // read returns -1 at the end. Only count bytes are written, because the last chunk is
      // usually partial.
      while ((count = in.read(buf)) != -1) {
        out.write(buf, 0, count);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // Closing the buffered output also flushes its last bytes, so a failure there is rethrown
      // like a copy failure.
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Turns a list position into the asset path "Gallery225264/gallery_3/<name>" from the full-size
   * array. The position must be inside that array, or an ArrayIndexOutOfBoundsException is thrown.
   */
  private String getPhotoPath(int position) {
    String[] photos = getResources().getStringArray(R.array.Gallery225264_photo_files);
    if (photos[position] != "") {
      return "Gallery225264/gallery_3/" + photos[position];
    } else {
      return "";
    }
  }

  private void setAsWallpaper(int position) {
    if (wallpaperEnabled) {
      // On Gingerbread and later, or when WallpaperSupport asks for it, the chooser path is used.
      // Only older platforms write the stream directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
        attachToWallpaper(position);
      } else {
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
          try {
            // Set before setStream, so the WALLPAPER_CHANGED broadcast that the write triggers
            // finds it set and shows the success toast.
            wallpaperPending = true;
            InputStream wallpaperStream = getResources().getAssets().open(assetPath);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
              wallpaperManager.setStream(wallpaperStream);
            } finally {
              // The inner finally closes the asset stream even when setStream throws.
              wallpaperStream.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException e1) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Copies the asset into Pictures, resolves its MediaStore URI and sends ACTION_ATTACH_DATA
   * through a chooser, so the user picks the app that sets the wallpaper. Because wallpaperEnabled
   * is true here, it is passed as forWallpaper and the copy gets a "wallpaper…" name.
   */
  private void attachToWallpaper(int position) {
    if (wallpaperEnabled) {
      final String assetPath = getPhotoPath(position);
      if (assetPath != "") {
        Uri outPictureUri = copyAssetToPictures(position, wallpaperEnabled);
        // A copy that failed gives no URI: the failure is shown and nothing is offered.
        if (outPictureUri == null) {
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
        File file = new File(outPictureUri.getPath());
        Uri mediaUri = findMediaUri(this, file);
        // When no media URI can be found or made, nothing happens and nothing is shown.
        if (mediaUri != null) {
          Intent mediaIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          mediaIntent.setDataAndType(mediaUri, "image/*");
          mediaIntent.putExtra("mimeType", "image/*");
          // The grant flags let whichever app is chosen open the media URI.
          mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
              | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser =
              Intent.createChooser(mediaIntent, getString(R.string.set_as_chooser_title));
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooser);
          } catch (ActivityNotFoundException e) {
            if (WallpaperSupport.hasAlternativeChooser()) {
              WallpaperSupport.showAlternativeChooser(this);
            }
            else {
              try {
                if (assetPath != "") {
                  try {
                    wallpaperPending = true;
                    InputStream wallpaperStream =
                        getResources().getAssets().open(assetPath);
                    WallpaperManager wallpaperManager =
                        WallpaperManager.getInstance(this);
                    try {
                      wallpaperManager.setStream(wallpaperStream);
                    } finally {
                      wallpaperStream.close();
                    }
                    getActivityTitleForAnalytics();
                  } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException e2) {
              }
            }
          }
        }
      }
    }
  }

  @Override
  public final void onItemClick(int position) {
    try {
      Class<?> clazz = Class.forName("com.weltarel.HappyBirthdaySon.Gallery225264_Content");
      Intent contentIntent = new Intent(this, clazz);
      contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      contentIntent.putExtra("index_position", position);
      ActivityLauncher.launch(Gallery225264.this, contentIntent);
    } catch (ClassNotFoundException e) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery225264_activity_title);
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

  @Override
  protected boolean isParentReachable() {
    // Delegates to the shared static checker with the key "material".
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
   * Both fields carry the request across the asynchronous permission flow:
   * onRequestPermissionsResult matches request code 2 and then reads pendingPosition.
   */
  int pendingRequestCode;
  private int pendingPosition;
  /**
   * Context Menu Callback Methods
   */

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // onCreateContextMenu uses the adapter position as the item id and the action as the group id:
    // 1 is wallpaper and 3 is share. Group 2 is accepted but does nothing.
    int itemId = item.getItemId();
    if (itemId != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            pendingRequestCode = 2;
            pendingPosition = itemId;
            int checkPermission =
                ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // With the permission already granted, the wallpaper is set at once. Otherwise a
            // rationale dialog comes first if the platform asks for one, and if not, the
            // permission is requested straight away.
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
              setAsWallpaper(pendingPosition);
            } else {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener onClickListener =
                    new DialogInterface.OnClickListener() {
                      @Override
                      public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                          case DialogInterface.BUTTON_POSITIVE:
                            // The request code is read when OK is tapped, so it matches the case
                            // that onRequestPermissionsResult handles.
                            ActivityCompat.requestPermissions(Gallery225264.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                            break;
                          case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        }
                      }
                    };

                new AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton(android.R.string.ok, onClickListener)
                    .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
              } else {
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
              }
            }
          }
          break;
        case 2:
          break;
        case 3:
          if (shareEnabled) {
            Intent sendIntent = null;
            if (shareEnabled) {
              sendIntent = new Intent(Intent.ACTION_SEND);
              sendIntent.setType("image/jpeg");
              String photoPath = getPhotoPath(itemId);
              if (photoPath != "") {
                sendIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.parse("content://com.weltarel.HappyBirthdaySon.provider.FileAssetProvider/"
                        + photoPath));
                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
              } else {
                sendIntent = null;
              }
            }
            if (sendIntent != null) {
              startActivity(sendIntent);
            }
          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
      // Reports groups 1 to 3 as handled, even when the action was switched off or did nothing.
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the two calls stay paired.
    registerReceiver(wallpaperChangeReceiver, filter);
    if (galleryId == -1) {
      galleryId = GalleryIdProvider.getGalleryId(this);
    }
    setToolbarTitle(R.string.Gallery225264_activity_title);
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display =
          ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // The item width is a third of the shorter screen side, and the column count is rounded up
      // so the columns cover the width. On 1080x1920: min(360, 640) = 360, 1080/360 = 3 exactly,
      // so 3 columns of 360. On 1920x1080: 1920/360 = 5 but 5.33 > 5, so 6 columns, then 1920/6 =
      // 320 each.
      itemWidth = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
      spanCount = display.getWidth() / itemWidth;
      if (spanCount < display.getWidth() / (double) itemWidth) {
        spanCount++;
      }
      itemWidth = display.getWidth() / spanCount;
      recyclerView.setHasFixedSize(true);
      // LAYOUT_TYPE_GRID gives a grid of spanCount columns; LAYOUT_TYPE_LIST or anything else
      // gives a single-column list.
      switch (layoutMode) {
        case LAYOUT_TYPE_LIST:
          layoutManager = new LinearLayoutManager(this);
          break;
        case LAYOUT_TYPE_GRID:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);
      // The activity itself is the click listener, so taps reach onItemClick.
      adapter = new PhotoIndexAdapter(this, itemWidth, this);
      if (layoutMode == LAYOUT_TYPE_GRID) {
        // Spacing is added only in grid mode.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }
    // A content ad is loaded here and again in onDelayedAdLoad.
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
    unregisterReceiver(wallpaperChangeReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // Only request code 2 is handled here. A denial, or an empty result after a cancelled request,
    // does nothing, and other codes go to the base activity.
    switch (requestCode) {

      case 2: {

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pendingPosition);
        }

      }
      break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

  final class WallpaperChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
      // The broadcast also arrives for wallpaper changes made by other apps, so the toast appears
      // only while a direct write from this screen is pending.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Adapter Class
   */
  public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;

    String[] photoFiles;
    Resources resources;
    private ThumbnailCache imageCache = null;
    /**
     * Thumbnail names come from the index array, not from the full-size array read by
     * getPhotoPath; their positions must match.
     */
    int photoFilesArrayId = R.array.Gallery225264_photo_index_files;
    private int itemWidth;
    private PhotoClickListener clickListener;

    public PhotoIndexAdapter(Context context, int width, PhotoClickListener listener) {
      inflater = LayoutInflater.from(context);
      imageCache = ThumbnailCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);
      itemWidth = width;
      clickListener = listener;
    }

    @Override
    public final int getItemCount() {
      // The item count is the thumbnail array's length.
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
      if (photoViewHolder != null) {
        if (photoViewHolder.thumbnail != null) {
          String assetFile = "Gallery225264/gallery_3" + "/" + photoFiles[position];
          ThumbnailLoadTask loadTask =
              new ThumbnailLoadTask(photoViewHolder.thumbnail, assetFile);
          // The ImageView is tagged with its asset path before ThumbnailCache is asked. A cached
          // drawable is set at once and the tag is cleared; on a cache miss the tag stays set
          // while loadTask is outstanding.
          photoViewHolder.thumbnail.setTag(assetFile);
          BitmapDrawable drawable = imageCache.loadDrawable(assetFile, loadTask);
          if (drawable != null) {
            photoViewHolder.thumbnail.setImageDrawable(drawable);
            photoViewHolder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // The view is inflated with attachToRoot set to false, because RecyclerView attaches item
      // views itself.
      View photoIndexEntryView =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

      return new PhotoViewHolder(photoIndexEntryView, itemWidth, clickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnCreateContextMenuListener {
      private PhotoClickListener clickListener = null;
      ImageView thumbnail = null;

      /**
       * Makes each thumbnail a square itemWidth wide. The context menu listener is attached only
       * when at least one menu action is enabled.
       */
      public PhotoViewHolder(View itemView, int itemWidth, PhotoClickListener listener) {
        super(itemView);
        clickListener = listener;
        itemView.setOnClickListener(this);
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        }
      }

      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          // getAdapterPosition can be RecyclerView.NO_POSITION during a layout change, and that
          // value is passed on unchanged.
          int position = getAdapterPosition();
          clickListener.onItemClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view,
          ContextMenu.ContextMenuInfo menuInfo) {
        // The group ids 1 and 3, with the position as item id, are the values
        // onContextItemSelected switches on. A NO_POSITION item id makes that method pass the item
        // to the base activity.
        int currentPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, currentPosition, ContextMenu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, currentPosition, ContextMenu.NONE, R.string.photo_context_menu_share);
        }

      }
    }
  }
}
