/*
 * Stand-in for the app's ad service, which is not rebuilt here: it shows no ad and leaves the
 * ad layout empty.
 */
package galdevia.recuperate.com;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
