/*
 * Fixed wallpaper switches: canUseChooser and shouldOpenFallback always return false, while
 * openFallback starts the system's ACTION_SET_WALLPAPER screen from the given context.
 */
package galdevia.recuperate.com;

import android.content.Context;
import android.content.Intent;

/**
 * The app's wallpaper policy for the "set as" chooser.
 */
public final class WallpaperHelper {

    /**
     * The chooser is used from API 9 on, which the callers already check.
     */
    public static boolean canUseChooser() {
        return false;
    }

    /**
     * Where no app takes the chooser, the photo is set directly rather than through the system's
     * wallpaper picker.
     */
    public static boolean shouldOpenFallback() {
        return false;
    }

    public static void openFallback(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
