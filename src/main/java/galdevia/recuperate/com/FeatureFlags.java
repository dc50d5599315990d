/*
 * isWallpaperDisabled always returns false, so wallpaper features stay on.
 */
package galdevia.recuperate.com;

public final class FeatureFlags {

    /**
     * Wallpapers are on in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
