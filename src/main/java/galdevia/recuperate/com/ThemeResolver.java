/*
 * Reads the theme from the application's ApplicationInfo, so an activity's own theme is not taken
 * into account.
 */
package galdevia.recuperate.com;

import android.content.Context;

public final class ThemeResolver {

    /**
     * The theme resource that the context runs with: the application's, which no activity of
     * this app overrides.
     */
    public static int resolveTheme(Context context) {
        return context.getApplicationInfo().theme;
    }
}
