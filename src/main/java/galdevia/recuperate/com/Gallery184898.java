/*
 * Shows a grid of photos bundled as assets and lets the user open one, share it, or set it as
 * wallpaper. onCreate measures the display to size square thumbnails and a column count, then
 * wires the RecyclerView to PhotoAdapter, whose view holders send taps to onPhotoClicked and build
 * the long-press menu that onContextItemSelected handles. For wallpaper, a storage permission
 * check gates setWallpaper, which either copies the asset into the public Pictures folder and
 * offers it through an ACTION_ATTACH_DATA chooser, or streams the asset straight to
 * WallpaperManager. wallpaperInProgress is raised before a direct set and cleared by
 * WallpaperChangeReceiver when the system broadcasts the change, which is when the success toast
 * appears. Sharing sends a content URI whose path is the asset path.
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
import android.support.v4.content.ContextCompat;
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
 * Implements PhotoClickListener so the adapter's view holders can route taps back to this
 * activity; the static NavigationHelper is shared by every instance of the class.
 */
public class Gallery184898 extends AndromoActivity implements PhotoClickListener {
    /*
     * Flags to enable/disable certain features of the activity.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Static so the nested view holder can read it; when both this and wallpaperEnabled are false,
     * no context menu listener is attached to the items.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    Gallery184898.PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a wallpaper permission request; the rationale dialog passes this value as
     * its request code, and onRequestPermissionsResult matches code 2.
     */
    int permissionRequestCode;
    /**
     * Holds the adapter position across the asynchronous permission request, so setWallpaper can
     * run for it once the grant arrives.
     */
    private int pendingItemPosition;
    /**
     * -1 means the theme has not been resolved yet.
     */
    int themeResId = -1;
    private int selectedIndex = -1;
    /**
     * True from the start of a direct WallpaperManager set until the change broadcast or an
     * IOException clears it; the receiver only shows its toast while this is true.
     */
    private boolean wallpaperInProgress = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Both this and columnCount stay 0 until onCreate computes them from the display.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutMode = 1;

    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        String assetFile = this.getPhotoPath(index);

        File photoFile = null;
        Uri localFileUri = null;

        if (assetFile != "") {
            Uri assetUri = Uri.parse(assetFile);
            if (assetUri != null) {
                // For an asset path such as Gallery184898/gallery_1/sunset.png the last segment is
                // sunset.png and the extension below is .png, with the dot included.
                String photoFileName = assetUri.getLastPathSegment();
                // A name without a dot has no extension.
                String photoFileExtension = (photoFileName != null && photoFileName.contains("."))
                        ? photoFileName.substring(photoFileName.lastIndexOf(".")) : "";
                // If this is for wallpaper then name it appropriately
                if (forWallpaper) {
                    // fix the filename and extensions
                    if (photoFileName != null && photoFileName.contains(".")) {
                        // Only the text after the last dot is kept, so a.b.png gives .png and the
                        // file becomes wallpaper.png, or wallpaper1.png if that name is taken.
                        photoFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
                        photoFileName = "wallpaper";
                    } else {
                        // With no dot in the name, the copy is always named wallpaper.jpg.
                        photoFileName = "wallpaper";
                        photoFileExtension = ".jpg";
                    }
                } else {
                    // fix the filename and extensions
                    if (photoFileName == null || "".equals(photoFileName)) {
                        photoFileName = "image";
                        photoFileExtension = ".jpg";
                    }
                }
                File targetFolder;
                // FROYO and later ask the platform for the public Pictures directory; older
                // releases build the same Pictures subpath under the external storage root by
                // hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File externalPath = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    targetFolder = new File(externalPath, File.separator + "Recup\u00e9rate pronto, te extra\u00f1o");
                } else {
                    String correctPathBeforeDirname = File.separator +
                            "Pictures" + File.separator + "Recup\u00e9rate pronto, te extra\u00f1o";
                    String externalPath = Environment.getExternalStorageDirectory() + correctPathBeforeDirname;
                    targetFolder = new File(externalPath);
                }

                // If the folder cannot be created, the FileOutputStream in copyStream throws and
                // the catch below handles it.
                if (!targetFolder.exists()) {
                    targetFolder.mkdirs();
                }

                // Start with the default location, then use the unique filename

                String targetPath = targetFolder.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = Gallery184898.uniqueFileName(targetPath, photoFileName, photoFileExtension);
                }

                if (targetPath != null) {
                    Uri targetUri = Uri.parse(targetPath);
                    if (targetUri != null) {
                        photoFile = new File(targetUri.getPath());
                    }
                    localFileUri = targetUri;
                }

                if (photoFile != null) {
                    // Copy the asset over
                    try {
                        // If the copy throws, the stack trace is printed and a partial file is
                        // deleted, so getMediaUriForFile finds no file for the returned URI.
                        Gallery184898
                                .copyStream(getResources().getAssets().openFd(assetFile), photoFile);
                        // Be sure to broadcast media scanner intent so the system knows of the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localFileUri));
                    } catch (final IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                    }
                }
            }
        }

        return localFileUri;

    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns EXTERNAL_CONTENT_URI with that row's id appended. If no row matches but the file
     * exists, it inserts a row holding just the path and returns the URI the insert gives back;
     * with no row and no file it returns null.
     */
    private static Uri getMediaUriForFile(Context context, File photoFile) {
        Uri imageUri = null;

        String photoPath = photoFile.getAbsolutePath();
        String imageColumn[] = {MediaStore.Images.Media._ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageColumn, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{photoPath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(idCol);
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (photoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, photoPath);
                imageUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // Closed after both branches so the cursor is released whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }

        return imageUri;
    }

    private static String uniqueFileName(String targetPath, String baseName, String extension) {
        String newFileName = baseName + extension;

        File newFile = new File(targetPath, newFileName);
        int n = 0;
        while (newFile.exists()) {
            n++;
            newFileName = baseName + n + extension;
            newFile = new File(targetPath, newFileName);
        }

        return "file://" + targetPath + File.separator + newFileName;
    }

    /**
     * Copies the asset descriptor's bytes into targetFile in 8192-byte chunks, replacing any
     * existing content. read returns -1 at end of stream, so an empty asset yields an empty file.
     * Errors are printed and rethrown so copyAssetToPictures can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor srcFd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path Gallery184898/gallery_1/<name> from the photo_files array entry at
     * this position, or returns "" when that entry is empty; callers check for "" before opening
     * assets. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        // Figure out the wallpaper asset's resource file name
        Resources myResources = this.getResources();
        String assetFile = "";
        String photoFiles[] = myResources.getStringArray(R.array.Gallery184898_photo_files);

        String photoFile = photoFiles[index];

        if (!"".equals(photoFile)) {
            // Path of the photo inside the assets folder
            String subBundleName = "Gallery184898";
            assetFile = subBundleName + "/" + "gallery_1" + "/" + photoFile;
        }

        return assetFile;
    }

    /**
     * Sets the photo as wallpaper, either directly or through a chooser.
     */
    private void setWallpaper(int index) {

        if (Gallery184898.wallpaperEnabled) {

            // On GINGERBREAD and later, or whenever WallpaperHelper allows the chooser, the
            // chooser path is taken, so the direct branch below runs only on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.canUseChooser()) {
                this.openWallpaperChooser(index);
            } else {
                // Set the wallpaper directly.

                // Figure out the wallpaper asset's resource file name
                String assetFile = this.getPhotoPath(index);

                if (assetFile != "") {
                    try {
                        // Raised before the stream is handed over so the WALLPAPER_CHANGED
                        // broadcast after a successful set shows the success toast.
                        this.wallpaperInProgress = true;
                        InputStream inputStream = getResources().getAssets().open(assetFile);

                        WallpaperManager wallpaperManager = WallpaperManager
                                .getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            // The asset stream is closed even when setStream throws; an
                            // IOException from either call reaches the catch below.
                            inputStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later, unrelated wallpaper change does not show
                        // a success toast.
                        wallpaperInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into Pictures, resolves a MediaStore content URI for the copy, and offers
     * it through an ACTION_ATTACH_DATA chooser that grants the chosen app read and write access to
     * that URI. If no activity can handle the chooser, it either opens WallpaperHelper's fallback
     * or sets the wallpaper directly from the asset, the same way setWallpaper does. When no media
     * URI is found, nothing is launched.
     */
    private void openWallpaperChooser(final int index) {
        if (Gallery184898.wallpaperEnabled) {
            // Figure out the wallpaper asset's resource file name
            String assetFile = this.getPhotoPath(index);

            if (assetFile != "") {

                // Copy asset to phone and get uri
                Uri imageUri = this.copyAssetToPictures(index, wallpaperEnabled);

                // Convert uri to media uri
                Uri mediaUri = Gallery184898.getMediaUriForFile(this, new File(imageUri.getPath()));

                if (mediaUri != null) {
                    // Launch the chooser
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(
                            attachIntent, this.getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    try {
                        this.startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.shouldOpenFallback()) {
                            WallpaperHelper.openFallback(this);
                        } else {
                            try {
                                if (assetFile != "") {
                                    try {
                                        this.wallpaperInProgress = true;
                                        InputStream inputStream = getResources().getAssets().open(assetFile);
                                        WallpaperManager wallpaperManager = WallpaperManager
                                                .getInstance(this);
                                        try {
                                            wallpaperManager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        this.wallpaperInProgress = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClicked(int photoIndex) {
        try {
            String activity_classname = "galdevia.recuperate.com.Gallery184898_Content";
            Class<?> activityClass = Class.forName(activity_classname);
            Intent activityIntent = new Intent(this, activityClass);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.putExtra("index_position", photoIndex);
            ActivityLauncher.launch(this, activityIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery184898_activity_title);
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
        // Reads the activity_000_classes string array again on every call.
        Resources myResources = this.getResources();
        return myResources.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery184898.navigationHelper.isParentReachable(this, "material");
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
     * The item id carries the adapter position and the group id carries the action: 1 for
     * wallpaper, 3 for share, as added in onCreateContextMenu. An id of
     * RecyclerView.NO_POSITION falls through to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent = null;
        int index = item.getItemId();

        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {   // Wallpaper
                    if (Gallery184898.wallpaperEnabled) {
                        // Stores request code 2 so the rationale dialog's later requestPermissions
                        // call uses the same code that onRequestPermissionsResult matches.
                        permissionRequestCode = 2;
                        // Saved before any dialog or request, because the result arrives later in
                        // onRequestPermissionsResult.
                        pendingItemPosition = index;

                        boolean permitted = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
                        if (!permitted) {
                            // Obtain runtime permissions
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    "android.permission.WRITE_EXTERNAL_STORAGE")) {

                                String saveRationaleMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(
                                                    Gallery184898.this,
                                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                                    Gallery184898.this.permissionRequestCode);

                                        }
                                    }
                                };

                                new AlertDialog.Builder(this).setMessage(saveRationaleMessage)
                                        .setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                            } else {
                                // First request, or a request the system will not explain again:
                                // ask directly with the same code 2.
                                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }
                        } else {
                            // Permission already granted, so the wallpaper is set right away.
                            this.setWallpaper(pendingItemPosition);
                        }
                    }
                    // The item is consumed even when wallpaper is disabled.
                    return true;
                }

                case 2: {
                    // onCreateContextMenu never adds group 2, so this case only consumes the item.
                    return true;
                }

                case 3: {   // Share
                    if (Gallery184898.shareEnabled) {
                        if (Gallery184898.shareEnabled) {

                            // The share stream is a content URI whose path after the provider
                            // authority is the asset path, for example
                            // .../FileAssetProvider/Gallery184898/gallery_1/<name>.
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetFile = this.getPhotoPath(index);

                            if (assetFile != "") {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://galdevia.recuperate.com.provider.FileAssetProvider/" + assetFile));
                                intent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            } else {
                                // An empty asset path leaves nothing to share, so no activity is
                                // started.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(this.wallpaperChangeReceiver, filter);

        // The theme is resolved only once, while themeResId still holds its -1 default.
        if (this.themeResId == -1) {
            this.themeResId = ThemeResolver.resolveTheme(this);
        }

        this.setToolbarTitle(R.string.Gallery184898_activity_title);

        // Set up the recyclerview
        this.recyclerView = this.findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // On a 1000x1920 display: min(333, 640) = 333 and 1000/333 = 3, but 1000/333.0 is
            // about 3.003, so a fourth column is added and the thumbnail becomes 1000/4 = 250. On
            // 1080x1920 the division is exact: 3 columns of 360.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if (this.columnCount < ((double) display.getWidth()) / this.thumbnailSize) {
                this.columnCount++;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;

            this.recyclerView.setHasFixedSize(true);

            switch (this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);

            // The adapter receives the final thumbnail size and this activity as its click
            // listener.
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);

            if (this.layoutMode == 1) {
                // Spacing decoration is added only in grid mode.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                this.recyclerView.addItemDecoration(itemDecoration);
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The ad is loaded into contentAdLayout once in onCreate and again on each delayed load.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(this.wallpaperChangeReceiver);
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
        switch (requestCode) {
            // Code 2 is the wallpaper storage request; a grant resumes with the position saved in
            // pendingItemPosition, and a denial does nothing.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    this.setWallpaper(this.pendingItemPosition);

                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter to show the thumbnail images in a grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Shared image cache obtained through ImageCache.getInstance for the given context.
         */
        private ImageCache imageLoader = null;
        /**
         * Thumbnails come from photo_index_files, while the wallpaper and share actions read
         * photo_files through getPhotoPath, so the two arrays are matched by position.
         */
        int fileArrayResId = R.array.Gallery184898_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();

            this.photoFiles = this.resources.getStringArray(fileArrayResId);

            this.thumbnailSize = thumbnailSize;

            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // One item per array entry, including empty entries.
            return this.photoFiles.length;
        }

        /* (non-Javadoc)
         * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Builds the thumbnail's asset path and asks the cache for it, handing over an
            // ImageLoadTask aimed at this ImageView. The path is stored as the view's tag first;
            // when the cache returns a drawable at once, it is shown and the tag is cleared, so a
            // remaining tag marks a thumbnail still waiting for its image.
            PhotoViewHolder hldr = (PhotoViewHolder) holder;

            if (hldr != null) {
                if (hldr.thumbnail != null) {

                    String subBundleName = "Gallery184898";
                    String assetFile = subBundleName + "/" + "gallery_1" + "/" + this.photoFiles[position];

                    ImageLoadTask imageLoadTask = new ImageLoadTask(hldr.thumbnail, assetFile);
                    hldr.thumbnail.setTag(assetFile);
                    BitmapDrawable photo = this.imageLoader.getDrawable(assetFile, imageLoadTask);
                    if (photo != null) {
                        hldr.thumbnail.setImageDrawable(photo);
                        hldr.thumbnail.setTag(null);
                    }
                }
            }
        }

        /* (non-Javadoc)
         * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbnailSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces each thumbnail square at the size computed in onCreate, so a full row
                    // exactly fills the display width.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            public final void onClick(View v) {
                if (this.listener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the layout is pending;
                    // that value is passed on unchanged.
                    int position = this.getAdapterPosition();
                    this.listener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group id carries the
                // action, which onContextItemSelected decodes; an id of NO_POSITION is ignored
                // there.
                int index = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0,
                            R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED, registered in onCreate, and reports success only for a
     * change this activity started; clearing the flag keeps it to one toast per set.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery184898.this.wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                Gallery184898.this.wallpaperInProgress = false;
            }
        }

    }
}
