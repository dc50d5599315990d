/*
 * Parameterized Robolectric walkthrough, run once per gallery. Each row gives the gallery's
 * position on the home list, its name and its asset subfolder, from which the resource names and
 * asset paths are built. Every test starts from the launcher through AppTest, clicks the home row
 * and starts the recorded intent, then drives the grid by clicks, long-press menu picks and Up.
 * Images and copied files are compared with the raw asset bytes, so the tests check the exact
 * photo chosen, not just that something was shown.
 */
package galdevia.recuperate.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each gallery as a person uses it: chosen on the home screen, then its grid, Up, a tap, and the
 * long-press menu.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Granted or withheld per test to steer the wallpaper code through its permission paths.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static List<Object[]> galleries() {
        // Rows must match MainActivity's order; each test's name comes from the second value.
        return Arrays.asList(new Object[]{0, "Gallery184898", "gallery_1"}, new Object[]{1, "Gallery184899", "gallery_2"});
    }

    private final int homePosition;
    private final String galleryName;
    private final String assetFolder;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(int homePosition, String galleryName, String folder) {
        this.homePosition = homePosition;
        this.galleryName = galleryName;
        // Gives, for example, Gallery184898/gallery_1/, the same prefix the detail screen uses.
        this.assetFolder = galleryName + "/" + folder + "/";
    }

    /** The gallery's own resource, such as Gallery184898_photo_files for "photo_files". */
    private int resource(String type, String name) {
        // Looked up by name at run time so one test class serves both galleries; an unknown name
        // gives 0.
        return this.app.getResources().getIdentifier(this.galleryName + "_" + name, type, this.app.getPackageName());
    }

    private Activity openGallery() throws Exception {
        ListActivity home = AppTest.launch();
        // Robolectric only records the intent started by the click, so the test takes it and
        // starts the activity itself.
        shadowOf(home.getListView()).performItemClick(this.homePosition);
        return AppTest.start(shadowOf(home).getNextStartedActivity());
    }

    private RecyclerView grid(Activity gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    private String photoPath(int position) {
        // Detail photos come from photo_files, while the grid's thumbnails come from
        // photo_index_files.
        return this.assetFolder + this.app.getResources().getStringArray(this.resource("array", "photo_files"))[position];
    }

    private byte[] asset(String path) throws IOException {
        try (InputStream in = this.app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private void assertShowsAsset(ImageView view, String path) throws Exception {
        AppTest.awaitImage(view);
        byte[] photo = this.asset(path);
        // Compares decoded pixels, since the view holds a bitmap rather than the file's bytes; the
        // path serves as the failure message.
        assertTrue(path, ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
    }

    /** Long-presses the grid's cell and picks the menu entry with that title. */
    private void choose(Activity gallery, int cell, int titleResId) {
        // The long click must be handled, and the menu it opens is taken as the latest dialog.
        assertTrue(this.grid(gallery).getChildAt(cell).performLongClick());
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Matched by the shown title, so the test does not depend on the menu's order.
            if (menu.getAdapter().getItem(i).toString().equals(gallery.getString(titleResId))) {
                shadowOf(menu).performItemClick(i);
                // Runs the work the pick posted to the main thread before the test checks its
                // results.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + gallery.getString(titleResId));
    }

    private File album() {
        // The public Pictures folder with the app's album name; the wallpaper tests look for
        // copies here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Recup\u00e9rate pronto, te extra\u00f1o");
    }

    @Test
    public void gridShowsEveryPhoto() throws Exception {
        Activity gallery = this.openGallery();
        assertEquals(gallery.getString(this.resource("string", "activity_title")), gallery.getTitle().toString());
        String[] thumbnails = gallery.getResources().getStringArray(this.resource("array", "photo_index_files"));
        // Every thumbnail must be a laid-out child, which holds only while the whole grid fits the
        // test screen.
        assertEquals(thumbnails.length, this.grid(gallery).getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            this.assertShowsAsset(this.grid(gallery).getChildAt(i).findViewById(R.id.thumbnail),
                    this.assetFolder + thumbnails[i]);
        }
    }

    @Test
    public void upReturnsHome() throws Exception {
        Activity gallery = this.openGallery();
        // A gallery is not a detail screen, so Up starts its parent rather than finishing.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings the running home forward instead of stacking a second one.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void tapOpensDetailAndUpClosesIt() throws Exception {
        Activity gallery = this.openGallery();
        // Cell 1 rather than 0 shows that the index really reaches the detail screen, since a
        // missing extra would give the first photo.
        assertTrue(this.grid(gallery).getChildAt(1).performClick());
        Activity detail = AppTest.start(shadowOf(gallery).getNextStartedActivity());
        assertEquals(this.galleryName + "_Content", detail.getClass().getSimpleName());
        // The detail screen takes its title from the same gallery title resource.
        assertEquals(gallery.getTitle(), detail.getTitle());
        this.assertShowsAsset(detail.findViewById(R.id.photo), this.photoPath(1));

        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
        // A detail screen's Up only finishes; no new screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        shadowOf(this.app).grantPermissions(STORAGE);
        Activity gallery = this.openGallery();
        this.choose(gallery, 1, R.string.photo_context_menu_wallpaper);

        // The first copy is named wallpaper.jpg; the second pick below must make wallpaper1.jpg
        // rather than overwrite it.
        File copy = new File(this.album(), "wallpaper.jpg");
        try (InputStream in = new FileInputStream(copy)) {
            assertArrayEquals(this.asset(this.photoPath(1)), in.readAllBytes());
        }
        // The copy must be announced to the media scanner by its path, as the first broadcast
        // sent.
        Intent scan = shadowOf(this.app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser offers a MediaStore content URI for the copy rather than a file URI, with
        // read and write grants.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        this.choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        assertTrue(new File(this.album(), "wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperAsksPermissionAndSetsDirectlyWithoutChooser() throws Exception {
        Activity gallery = this.openGallery();
        this.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        // Without the storage permission, the pick requests it with code 2, which the direct
        // onRequestPermissionsResult calls below answer.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

        // A denial does nothing.
        shadowOf(gallery).clearNextStartedActivities();
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(this.album().exists());
        // The queue was cleared just before the denial, so anything found here would have been
        // started by it.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Where the system asks for a rationale, its positive button sends the request.
        shadowOf(this.app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // A second gallery has made no earlier request, so the null check below shows that the
        // rationale dialog comes first.
        Activity other = this.openGallery();
        this.choose(other, 0, R.string.photo_context_menu_wallpaper);
        assertNull(shadowOf(other).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the dialog's positive button sends the request, still with code 2.
        assertEquals(2, shadowOf(other).getLastRequestedPermission().requestCode);

        // Granted, with no app to take the chooser, the photo is set through WallpaperManager.
        shadowOf(this.app).grantPermissions(STORAGE, "android.permission.SET_WALLPAPER");
        // With activity checks on, starting an intent that no app resolves throws, so the chooser
        // cannot be taken and the direct path runs.
        shadowOf(this.app).checkActivities(true);
        other.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The photo must have reached WallpaperManager as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(this.app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        this.app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        this.app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts must still give just one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(this.app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrDotlessEntryOffersNothing() throws Exception {
        shadowOf(this.app).grantPermissions(STORAGE);
        Activity gallery = this.openGallery();
        Resources real = gallery.getResources();
        final int photoFiles = this.resource("array", "photo_files");
        // An empty entry reads back as a new String, as from a device's resources, then a name
        // without a dot.
        ReflectionHelpers.setField(gallery, "mResources",
                new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        // Only photo_files is replaced; other arrays, such as the thumbnails,
                        // still come from the real resources.
                        return id == photoFiles ? new String[]{new String(""), "photo2", "photo3.jpg"} : super.getStringArray(id);
                    }
                });
        // Cell 0 hits the empty entry and cell 1 the name without a dot. With storage granted,
        // each pick must still start nothing and copy nothing.
        this.choose(gallery, 0, R.string.photo_context_menu_share);
        this.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        this.choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // wallpaper.jpg would be the first copy's name, so its absence shows that no copy was
        // made.
        assertFalse(new File(this.album(), "wallpaper.jpg").exists());
    }

    @Test
    public void shareServesThePhotoThroughFileAssetProvider() throws Exception {
        Activity gallery = this.openGallery();
        this.choose(gallery, 2, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The content resolver reaches FileAssetProvider.openAssetFile for this stream URI.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = this.app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(this.asset(this.photoPath(2)), in.readAllBytes());
        }
        // Answered by the provider's getType, which gives image/jpeg for any URI.
        assertEquals("image/jpeg", this.app.getContentResolver().getType(stream));

        try {
            // The appended segment names an asset that does not exist, which the provider reports
            // as FileNotFoundException.
            this.app.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
            fail("a missing asset was served");
        } catch (FileNotFoundException expected) {
        }
    }
}
