/*
 * Robolectric tests that drive each gallery screen end to end. They cover the thumbnail grid, Up
 * navigation, opening a photo, sharing through FileAssetProvider, and the wallpaper flow with its
 * permission, copy, media-store row, chooser and fallbacks. Each parameter row pairs a gallery
 * with its content screen, asset folder, thumbnail array and photo array, so every test runs once
 * per gallery. The wallpaper tests read what WallpaperManagerShadow recorded and what
 * LegacyMediaProvider stored. The select and idle helpers drive the context menu and the main
 * looper as a user and the system would.
 */
package com.weltarel.HappyBirthdaySon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Each test runs on both gallery screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The name pattern puts the gallery class into each run's reported name, telling the two runs
     * apart.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                { Gallery106852.class, Gallery106852_Content.class, "Gallery106852/gallery_1/",
                        R.array.Gallery106852_photo_index_files, R.array.Gallery106852_photo_files },
                { Gallery225264.class, Gallery225264_Content.class, "Gallery225264/gallery_3/",
                        R.array.Gallery225264_photo_index_files, R.array.Gallery225264_photo_files } });
    }

    private final Class<? extends AndromoActivity> galleryClass;
    private final Class<? extends AndromoActivity> contentClass;
    private final String folder;
    private final int thumbnailsId;
    private final int photosId;
    private AndromoActivity gallery;
    private RecyclerView recycler;
    private String[] photos;
    private LegacyMediaProvider media;

    public GalleryTest(Class<? extends AndromoActivity> galleryClass, Class<? extends AndromoActivity> contentClass,
            String folder, int thumbnailsId, int photosId) {
        this.galleryClass = galleryClass;
        this.contentClass = contentClass;
        this.folder = folder;
        this.thumbnailsId = thumbnailsId;
        this.photosId = photosId;
    }

    @Before
    public void openGallery() {
        // AsyncTask work then runs inline on the calling thread, so thumbnails decode during
        // setup. Their onPostExecute still goes through the main looper, which the idle below
        // drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared so that the shadow's static fields don't carry a wallpaper or a failure over
        // from an earlier test.
        WallpaperManagerShadow.wallpaper = null;
        WallpaperManagerShadow.failure = null;
        // Registered under the media store's authority, so the app's inserts and queries for the
        // copied picture reach this provider.
        media = Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
        gallery = Robolectric.buildActivity(galleryClass).setup().get();
        idle();
        recycler = gallery.findViewById(R.id.recycler);
        photos = gallery.getResources().getStringArray(photosId);
    }

    @Test
    public void showsAThumbnailOfEachIndexEntryInColumnsFromTheScreenWidth() throws IOException {
        // The default screen is 320 by 470 pixels: a third of the shorter side is 106, and
        // 320 / 106 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String[] thumbnails = gallery.getResources().getStringArray(thumbnailsId);
        // Expects every index entry to be laid out at once, with one child each.
        assertEquals(thumbnails.length, recycler.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getLayoutParams().width);
            // sameAs needs equal size and pixels, so the shown bitmap must match the full-size
            // decode of the index file.
            assertTrue(picture(thumbnails[i]).sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void upLeadsToTheHomeScreen() {
        // The gallery shows the Up arrow, so its parent name resolved. Clicking it takes
        // AndromoActivity's non-detail branch, which starts HomeActivity and finishes the gallery.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aTapOnTheSecondThumbnailShowsTheSecondPhoto() throws IOException {
        recycler.getChildAt(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(contentClass.getName(), intent.getComponent().getClassName());
        // The adapter position travels as the index_position extra that the content screen reads.
        assertEquals(1, intent.getIntExtra("index_position", -1));

        AndromoActivity content = Robolectric.buildActivity(contentClass, intent).setup().get();
        // The photo screen must carry the same title as the gallery it came from.
        assertEquals(gallery.getTitle(), content.getTitle());
        ImageView photo = content.findViewById(R.id.photo);
        assertTrue(picture(photos[1]).sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
        // Up on the photo goes back to the gallery.
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertTrue(content.isFinishing());
        // A detail screen only finishes on Up and starts nothing, so the gallery below comes back.
        assertNull(shadowOf(content).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheProviderUriThatReadsThePhoto() throws IOException {
        select(1, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider authority followed by the asset folder and file name, which openAssetFile
        // maps back to the asset.
        assertEquals("content://com.weltarel.HappyBirthdaySon.provider.FileAssetProvider/" + folder + photos[1],
                uri.toString());
        // Both calls go through FileAssetProvider: getType guesses from ".jpg", and
        // openInputStream reads the bytes through openAssetFile.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(uri));
        assertArrayEquals(bytes(photos[1]), gallery.getContentResolver().openInputStream(uri).readAllBytes());

        // A holder with no position gives item id -1, which goes to the superclass.
        assertFalse(gallery.onContextItemSelected(new ContextMenuBuilder(gallery).add(3, -1, 0, "Share")));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void wallpaperCopiesThePhotoToPicturesAndOffersItToTheSetAsChooser() throws IOException {
        // With the permission already granted, the flow skips both the rationale dialog and the
        // request.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        select(1, R.string.photo_context_menu_wallpaper);

        // The first copy in the app's folder under the public Pictures directory is named
        // wallpaper.jpg.
        File copy = new File(picturesFolder(), "wallpaper.jpg");
        assertArrayEquals(bytes(photos[1]), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(gallery.getApplication()).getBroadcastIntents();
        // The scan request is the last broadcast the flow sends, and its data is the copy's path.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());
        // The app must close the cursor it received when looking up the copy's row.
        assertTrue(media.lastCursor.isClosed());

        Uri row;
        // Repeats the app's own lookup by _data to learn the row id the chooser should carry; with
        // LegacyMediaProvider the first insert gets id 1.
        try (Cursor cursor = gallery.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
                new String[] { copy.getPath() }, null)) {
            assertTrue(cursor.moveToFirst());
            row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent must carry the media row itself, together with both read and write
        // grants for the receiving app.
        assertEquals(row, attach.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);

        select(2, R.string.photo_context_menu_wallpaper);
        // wallpaper.jpg now exists, so the second copy takes the next numbered name instead of
        // overwriting it.
        assertArrayEquals(bytes(photos[2]), Files.readAllBytes(new File(picturesFolder(), "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetFromTheAssetWithOneToast() throws IOException {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // checkActivities makes startActivity throw when no activity resolves the intent. With no
        // app for the chooser, the app then sets the wallpaper itself from the asset.
        shadowOf(gallery.getApplication()).checkActivities(true);
        select(0, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(bytes(photos[0]), WallpaperManagerShadow.wallpaper);
        // The asset stream handed to the wallpaper manager must be closed once it has been read.
        assertClosed(WallpaperManagerShadow.stream);
        // The success toast appears only after the main looper runs its queued work.
        idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A change that the app did not start shows nothing.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aWallpaperThatCannotBeSetShowsTheFailure() {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        shadowOf(gallery.getApplication()).checkActivities(true);
        // The shadow throws this when asked to set the wallpaper, so the direct path fails.
        WallpaperManagerShadow.failure = new IOException("unreadable");
        select(0, R.string.photo_context_menu_wallpaper);
        // Unlike the success toast, the failure toast is shown without idling the looper.
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        // The stream is closed on the failing path as well.
        assertClosed(WallpaperManagerShadow.stream);

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // Only the failure toast counts; a broadcast after a failed attempt adds nothing.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aCopyThatFailsShowsTheFailureAndOffersNothing() throws IOException {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // A file where the folder should be: the copy can't be written.
        picturesFolder().getParentFile().mkdirs();
        // createNewFile needs an existing parent and a free path, so the mkdirs above is required,
        // and the assertion proves the blocking file is in place.
        assertTrue(picturesFolder().createNewFile());
        select(1, R.string.photo_context_menu_wallpaper);
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        // A failed copy is followed by no chooser.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withARationaleDueTheDialogAsksBeforeRequestingThePermission() {
        // With a rationale due, the app shows its dialog first, and the negative button must leave
        // no permission request behind.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        select(1, R.string.photo_context_menu_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        select(1, R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button goes on to the request, which uses code 2 and asks only for
        // WRITE_EXTERNAL_STORAGE.
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
    }

    @Test
    public void aGrantForTheDirectRequestResumesWithTheSamePhoto() throws IOException {
        // With no grant and no rationale due, the app requests the permission straight away.
        select(2, R.string.photo_context_menu_wallpaper);
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
        // Cleared so that the checks below see only what the permission results start.
        shadowOf(gallery).clearNextStartedActivities();

        // A refusal, and a grant for a request of another code, do nothing here.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        gallery.onRequestPermissionsResult(7, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertNull(shadowOf(gallery).getNextStartedActivity());

        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        // The copy holds photo 2's bytes, so the position chosen before the request was kept until
        // the grant arrived.
        assertArrayEquals(bytes(photos[2]), Files.readAllBytes(new File(picturesFolder(), "wallpaper.jpg").toPath()));
    }

    private static void assertClosed(InputStream stream) {
        try {
            // A read that returns means the stream is still open. The AssertionError escapes
            // because the catch takes only IOException and IllegalStateException.
            stream.read();
            throw new AssertionError("the stream is still open");
        } catch (IOException | IllegalStateException e) {
            // A closed asset stream refuses to read.
        }
    }

    /** Picks an item of the long-press menu that the thumbnail at the position builds. */
    private void select(int position, int titleId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // Builds the same menu a long press on that child would show, so the titles come from the
        // app's own code.
        recycler.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(gallery.getString(titleId))) {
                // Called directly, as the framework would after the user picks the item.
                gallery.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + gallery.getString(titleId));
    }

    private static File picturesFolder() {
        // The folder where the tests expect the app's copies, under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Happy Birthday Son");
    }

    private byte[] bytes(String file) throws IOException {
        // Raw asset bytes, compared against the copies, the provider reads and the set wallpaper.
        return gallery.getAssets().open(folder + file).readAllBytes();
    }

    private Bitmap picture(String file) throws IOException {
        // Decoded at full size as the reference for the thumbnails and the photo view.
        return BitmapFactory.decodeStream(gallery.getAssets().open(folder + file));
    }

    private static void idle() {
        // Runs every task queued on the main looper: posted onPostExecute calls, toasts, dialog
        // clicks and broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
