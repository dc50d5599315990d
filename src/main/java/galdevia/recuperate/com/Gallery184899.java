/*
 * Shows a grid of photo thumbnails taken from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes
 * square thumbnails from the display and wires a RecyclerView to PhotoAdapter, whose view holders
 * send taps and context menus back to this activity. Setting a wallpaper first needs write-storage
 * permission, and the chosen position waits in selectedPosition until the permission result
 * arrives. The asset is then copied into public Pictures, registered with the media store and
 * offered to "attach data" handlers, with a direct WallpaperManager write as the fallback.
 * wallpaperPending is set before a direct write and is read by WallpaperReceiver, which shows a
 * success toast when the system announces the wallpaper change.
 */
package galdevia.recuperate.com;

import android.app.AlertDialog;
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
 * Implements PhotoClickListener so that each PhotoViewHolder can report taps back to this activity
 * through onPhotoClicked.
 */
public class Gallery184899 extends AndromoActivity implements PhotoClickListener{

    /**
     * These static flags are read by PhotoViewHolder to decide whether a context menu is attached
     * and which items it holds; wallpaperAllowed is computed once, when the class loads.
     */
    private static boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareAllowed = true;
    /**
     * One helper is shared by every instance of this activity and is used only by
     * isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();
    /**
     * Stays true from the start of a direct WallpaperManager write until the next
     * wallpaper-changed broadcast or an IOException clears it.
     */
    private boolean wallpaperPending;

    /**
     * Created once in the constructor, so that onCreate registers and onDestroy unregisters the
     * same receiver object.
     */
    private final BroadcastReceiver wallpaperReceiver;
    private int thumbnailSize;
    private int columnCount;
    /**
     * A value of 1 selects a spaced grid and any other value selects a vertical list; the
     * constructor sets it to 1.
     */
    private int layoutMode;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the adapter position picked from the context menu while a permission request is
     * pending, so onRequestPermissionsResult can act on it later.
     */
    private int selectedPosition;
    /**
     * -1 means no theme has been resolved yet; onCreate resolves it only in that case.
     */
    int themeResId;
    /**
     * Set to 2 before a storage request; the rationale dialog passes it on, and the result handler
     * matches on that same value.
     */
    int permissionRequestCode;
    private int lastPosition;

    public Gallery184899() {
        themeResId = -1;
        lastPosition = -1;
        wallpaperPending = false;
        wallpaperReceiver = new WallpaperReceiver();
        thumbnailSize = 0;
        columnCount = 0;
        layoutMode = 1;
    }


    /**
     * Copies the photo at position from assets into the public Pictures album folder and asks the
     * media scanner to index it. Returns the file URI, or null when the asset path is empty or no
     * destination could be built. After a failed copy the URI is still returned, a partial file is
     * deleted, and findOrInsertMediaUri then finds no file and yields null.
     */
    private Uri copyAssetToPictures(final int position, final boolean forWallpaper) {
        final String assetPath = this.getPhotoAssetPath(position);
        Uri destUri = null;
        File destFile = null;

        // An empty asset path skips all work, and the method then returns null.
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "beach.png" gives ".png". A name
                // without a dot has none.
                String fileExtension = (fileName != null && fileName.contains("."))
                        ? fileName.substring(fileName.lastIndexOf(".")) : "";

                // Wallpaper copies keep only the extension, so "beach.png" becomes
                // "wallpaper.png", and "wallpaper1.png" if that file already exists; a name with
                // no dot becomes "wallpaper.jpg".
                if (forWallpaper) {
                    // for wallpaper images, if we have invalid assets, use default params
                    if (fileName != null && fileName.contains(".")) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    // non-wallpaper images are naive-copied from assets
                    // preserving the filename and type
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // find final image location in the gallery
                final File dir;
                // On FROYO and later the public Pictures directory comes from the platform API;
                // older builds compose the same location by hand. Both cases place the file in the
                // album folder named by the literal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Recup\u00e9rate pronto, te extra\u00f1o");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Recup\u00e9rate pronto, te extra\u00f1o");
                }
                // If the folder cannot be created, opening the output stream below throws
                // IOException, which the catch turns into a logged error and a delete.
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                String path = dir.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, fileName, fileExtension);
                }

                if (path != null) {
                    destUri = Uri.parse(path);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // openFd throws IOException for an asset stored compressed in the package,
                        // which leads to the same catch as a failed copy.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                        // The media scanner broadcast is sent only after the whole file has been
                        // written, so the scanner sees complete data.
                        copyStream(fd, destFile);
                        // Broadcast a MEDIA_SCANNER intent to tell Gallery that there is new media
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy; destUri is still returned, and
                        // findOrInsertMediaUri then finds no file and yields null.
                        destFile.delete();
                    }
                }
            }
        }
        return destUri;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
     * the images content URI with that row's _ID appended, so an _ID of 42 gives
     * ".../images/media/42". When no row exists but the file does, it inserts a row holding only
     * DATA and returns the URI from the insert. Otherwise it returns null.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File destFile) {
        String absolutePath = destFile.getAbsolutePath();
        Cursor cursor =
                context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {
                                MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] {
                                absolutePath }, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                }
            } finally {
                // The cursor is closed in finally, so it is released even when the method returns
                // from inside the try.
                cursor.close();
            }
        }
        if (destFile.exists()) {
            // We have an image file, but no media store entry: add a new entry
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }
    private static String uniqueFilePath(final String basePath, final String baseFileName, final String fileExtension) {
        String fileName = baseFileName + fileExtension;
        File f = new File(basePath, fileName);
        int n = 0;
        while (f.exists()) {
            n += 1;
            fileName = baseFileName + n + fileExtension;
            f = new File(basePath, fileName);
        }
        return "file://" + basePath + File.separator + fileName;
    }

    private static void copyStream(AssetFileDescriptor fd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // An 8 KB buffer; read returns -1 at end of stream and may fill less than the whole
            // buffer.
            int size = 1024 * 8; //8KB
            byte[] buf = new byte[size];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                // Only len bytes are written, because the last read usually fills part of the
                // buffer.
                out.write(buf, 0, len);
            }
        } catch(IOException e) {
            e.printStackTrace();
            // The error is logged and rethrown, so copyAssetToPictures can delete the partial
            // file; the finally block still closes both streams.
            throw e;
        } finally {
            closeStream(in,out);
        }
    }

    /**
     * Closing the buffered output flushes its pending bytes, so a write error can first appear
     * here; it is logged and rethrown to the caller.
     */
    private static void closeStream(InputStream in, OutputStream out) throws IOException {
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

    /**
     * Reads the photo_files array on every call, and the position must be within its bounds. A
     * non-empty entry gives "Gallery184899/gallery_2/<name>", and an empty entry gives "".
     * PhotoAdapter counts and draws from photo_index_files, and the same position indexes both
     * arrays.
     */
    private String getPhotoAssetPath(final int position) {
        final Resources res = getResources();
        final String[] photoFiles = res.getStringArray(R.array.Gallery184899_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery184899/gallery_2/" + photoFiles[position];
        } else {
            return "";
        }
    }


    /**
     * On GINGERBREAD and later, or when WallpaperHelper allows the chooser, this delegates to
     * launchSetAsWallpaper. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(final int position) {
        if (!wallpaperAllowed) return;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.canUseChooser()) {
            this.launchSetAsWallpaper(position);
            return;
        }

        final String path = getPhotoAssetPath(position);
        if (path != "") {
            try {
                // The flag is raised before the write, so a wallpaper-changed broadcast that
                // follows it produces the success toast.
                wallpaperPending = true;
                final InputStream inputStream = getResources().getAssets().open(path);
                try {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                } finally {
                    // The asset stream is closed in finally, whether or not setStream succeeds.
                    inputStream.close();
                }
                getActivityTitleForAnalytics();
            } catch(IOException e) {
                // A failed open or write clears the flag, so a later change made elsewhere shows
                // no success toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes wallpaperAllowed as forWallpaper, and it is always true past the guard, so the copy
     * is named "wallpaper". The file URI is then swapped for a media store content URI before
     * being sent to other apps.
     */
    private void launchSetAsWallpaper(final int position) {
        if (!wallpaperAllowed) return;
        final String path = getPhotoAssetPath(position);
        if (path != "") {
            // Copy the asset into the public pictures directory and offer it to "set as" handlers
            final Uri uri = copyAssetToPictures(position, wallpaperAllowed);
            Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));
            if (mediaUri != null) {

                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));
                // NEW_TASK is added to the chooser intent itself, which is the intent passed to
                // startActivity.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException anfe) {
                    // With no activity to handle the chooser, WallpaperHelper may open its
                    // fallback instead. Otherwise the asset is written directly with the same
                    // pending-flag steps as setAsWallpaper.
                    if (WallpaperHelper.shouldOpenFallback()) {
                        WallpaperHelper.openFallback(this);
                        return;
                    }
                    // No handler for the chooser: set the wallpaper directly
                    try {
                        try {
                            wallpaperPending = true;
                            final InputStream inputStream = getResources().getAssets().open(path);
                            try {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch(IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } catch(NullPointerException npe) {
                    }
                }
            }
        }
    }


    /**
     * Loads the detail activity class by name and starts it through ActivityLauncher with the
     * tapped position in "index_position". CLEAR_TOP is set on the intent. If the class cannot be
     * found, the tap does nothing.
     */
    @Override
    public final void onPhotoClicked(final int position) {
        try {
            final Class<?> clazz = Class.forName("galdevia.recuperate.com.Gallery184899_Content");
            final Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch(ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery184899_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the class names listed in the activity_000_classes array resource.
     */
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
        // Delegates to the shared helper, passing this activity and the "material" key.
        return Gallery184899.navHelper.isParentReachable(this, "material");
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
     * The group id selects the action, using the ids set in onCreateContextMenu: 1 for wallpaper,
     * 3 for share and 2 for nothing. Any other group goes to super. A handled group returns true.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        final int groupId = item.getGroupId();
        // The item id carries the adapter position set in onCreateContextMenu. Items with
        // RecyclerView.NO_POSITION go to super.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        Intent shareIntent;
        switch(groupId) {
            case 1:
                if (wallpaperAllowed) {
                    permissionRequestCode = 2;
                    selectedPosition = itemId;
                    // Writing the copy into public Pictures needs WRITE_EXTERNAL_STORAGE.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = this.getString(R.string.file_save_permission_request);
                            // One listener serves both buttons, and only the positive button
                            // starts the request, so Cancel leaves the wallpaper unset.
                            DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery184899.this,
                                                new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery184899.this.permissionRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogOnClickListener).create().show();
                        } else {
                            // Uses the literal 2, which matches permissionRequestCode and the
                            // value onRequestPermissionsResult checks.
                            ActivityCompat.requestPermissions(this,
                                    new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                                    2);
                        }
                    } else {
                        setAsWallpaper(this.selectedPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                // Builds an image/jpeg ACTION_SEND whose stream is a content URI made of this
                // app's FileAssetProvider authority followed by the asset path, for example
                // ".../FileAssetProvider/Gallery184899/gallery_2/beach.png". No chooser starts if
                // sharing is off or the entry is empty.
                shareIntent = null;
                if (shareAllowed) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    final String shareFilePath = getPhotoAssetPath(itemId);
                    if (shareFilePath != "") {
                        sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://galdevia.recuperate.com.provider.FileAssetProvider/" + shareFilePath));
                        shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            default: return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every onCreate and paired with the unregister in onDestroy, so
        // registrations stay balanced across recreations.
        this.registerReceiver(wallpaperReceiver, filter);
        if (themeResId == -1) {
            this.themeResId = ThemeResolver.resolveTheme(this);
        }

        this.setToolbarTitle(R.string.Gallery184899_activity_title);

        this.recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail starts at a third of the shorter side, the column count is rounded up,
            // and then the width is divided evenly. For a 1080x1920 display: min(360, 640) = 360,
            // 1080/360 = 3 columns, and the size stays 360. For a 1000x2000 display: min(333, 666)
            // = 333, 1000/333 = 3, but 3 < 3.003 gives 4 columns, so the size becomes 1000/4 =
            // 250.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if (this.columnCount < ((double)display.getWidth()) / this.thumbnailSize) {
                columnCount++;
            }
            this.thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch(this.layoutMode) {
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    recyclerView.setLayoutManager(this.layoutManager);
                    break;
                case 0:
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(this.layoutManager);
                    break;
            }
            // The activity is the click listener, so taps on any thumbnail arrive in
            // onPhotoClicked.
            adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if (this.layoutMode == 1) {
                // Spacing is added only in grid mode, matching the GridLayoutManager chosen above.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Passes the content ad container to AdLoader; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here, and every other code goes to super. A grant sets the
     * wallpaper for the stored selectedPosition, while a denial or an empty result array does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            this.setAsWallpaper(this.selectedPosition);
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
        // The layout supplies the recycler and contentAdLayout views that onCreate looks up;
        // onCreate null-checks the recycler.
        this.setContentView(R.layout.photo_index_main);
    }


    /**
     * Each item is one name from photo_index_files, drawn from "Gallery184899/gallery_2/" at the
     * square size the activity computed.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        String[] photoFiles;
        Resources resources;
        int fileArrayResId = R.array.Gallery184899_photo_index_files;
        private int thumbnailSize;
        private ImageCache imageCache = null;
        private PhotoClickListener clickListener;
        private final LayoutInflater inflater;
        public PhotoAdapter(final Context context, final int thumbnailSize, final PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.fileArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount () {
            return photoFiles.length;
        }

        /**
         * Tags the ImageView with the asset path, then asks the cache for a drawable and hands it
         * an ImageLoadTask that holds the view and path. If a drawable is returned at once, it is
         * shown and the tag is cleared. Otherwise the tag stays set to the path.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PhotoAdapter.PhotoViewHolder photoHolder = (PhotoAdapter.PhotoViewHolder)holder;
            // A holder of another type would fail the cast before this check.
            if (photoHolder == null) { return; }
            if (photoHolder.thumbnail != null) {
                final String fullPathAsStr = "Gallery184899/gallery_2/" + this.photoFiles[position];
                final ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, fullPathAsStr);
                photoHolder.thumbnail.setTag(fullPathAsStr);
                final BitmapDrawable photo = this.imageCache.getDrawable(fullPathAsStr, loadTask);
                if (photo != null) {
                    photoHolder.thumbnail.setImageDrawable(photo);
                    photoHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, this.thumbnailSize, this.clickListener);
        }
        /**
         * Forces the thumbnail to a square of thumbnailSize. It attaches the context menu listener
         * only when wallpaper or sharing is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail;
            private PhotoClickListener listener;

            public PhotoViewHolder(final View view, final int thumbnailSize, final PhotoClickListener listener) {
                super(view);
                thumbnail = null;
                this.listener = listener;
                view.setOnClickListener(this);
                if (Gallery184899.wallpaperAllowed || Gallery184899.shareAllowed) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.listener != null) {
                    // getAdapterPosition is read at click time, so the position reflects the
                    // current data rather than the position at bind.
                    final int pos = this.getAdapterPosition();
                    this.listener.onPhotoClicked(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // This position becomes the menu item id and may be RecyclerView.NO_POSITION while
                // a layout is pending.
                final int pos = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery184899.wallpaperAllowed) {
                    // Group ids 1 and 3 select the wallpaper and share branches of
                    // onContextItemSelected, and the item id carries the position.
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery184899.shareAllowed) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Being an inner class, it reads and clears the activity's wallpaperPending. Only a change
     * that follows a direct WallpaperManager write shows the toast, and changes made through the
     * chooser path leave the flag false.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
