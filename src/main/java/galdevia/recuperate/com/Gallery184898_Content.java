/*
 * Detail screen of one gallery. It reads the photo name at the index_position extra from a string
 * array, puts the asset folder in front of it, and shows the image from ImageCache or, on a miss,
 * through an ImageLoadTask. The four protected fields hold every per-gallery value, so a subclass
 * only reassigns them in its constructor, which runs before onCreate reads them.
 */
package galdevia.recuperate.com;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Gallery184898's detail screen: the full photo at the index_position extra, from the same
 * photo_files array and asset folder as the gallery's getPhotoPath. Gallery184899_Content sets
 * its own gallery's values.
 */
public class Gallery184898_Content extends AndromoActivity {
    protected int photoFilesResId = R.array.Gallery184898_photo_files;
    protected String assetFolder = "Gallery184898/gallery_1/";
    protected int titleResId = R.string.Gallery184898_activity_title;
    protected String parentClassName = "galdevia.recuperate.com.Gallery184898";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(this.titleResId);

        String[] photoFiles = this.getResources().getStringArray(this.photoFilesResId);
        // A missing extra gives index 0, the first photo. With folder Gallery184898/gallery_1/ and
        // entry a.jpg, the path is Gallery184898/gallery_1/a.jpg.
        String assetFile = this.assetFolder + photoFiles[this.getIntent().getIntExtra("index_position", 0)];
        ImageView photo = this.findViewById(R.id.photo);
        // The same tag contract as the gallery's thumbnails.
        photo.setTag(assetFile);
        // The tag must be set before this call: on a miss the task starts here, and it fills the
        // view only while the tag still matches.
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(assetFile, new ImageLoadTask(photo, assetFile));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A null tag marks the view as showing its photo, as ImageLoadTask also does after a
            // load.
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_content);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(this.titleResId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{this.parentClassName};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return AndromoActivity.NavigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
