/*
 * Same detail screen for Gallery184899, with its own array, folder, title and parent. The
 * constructor runs before onCreate, so these values are the ones used.
 */
package galdevia.recuperate.com;

/**
 * Gallery184899's detail screen.
 */
public class Gallery184899_Content extends Gallery184898_Content {

    public Gallery184899_Content() {
        this.photoFilesResId = R.array.Gallery184899_photo_files;
        this.assetFolder = "Gallery184899/gallery_2/";
        this.titleResId = R.string.Gallery184899_activity_title;
        this.parentClassName = "galdevia.recuperate.com.Gallery184899";
    }
}
