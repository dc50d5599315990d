/*
 * Robolectric test of the app's entry point, plus helpers that GalleryTest reuses. launch gets the
 * package's launch intent from the package manager. start builds the activity any intent names.
 * awaitImage pumps the main looper until an image load has finished.
 */
package galdevia.recuperate.com;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its manifest's MAIN/LAUNCHER entry and prints what the home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Starts the activity that the intent names, as the system would, up to a visible window. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so an intent recorded by
        // getNextStartedActivity can be started by hand. setup runs create, start and resume, then
        // makes the window visible.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static ListActivity launch() throws ClassNotFoundException {
        Intent launchIntent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (ListActivity) start(launchIntent);
    }

    /** Runs the main looper until the background load that the view waits for has set its image. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // that a finished task's onPostExecute can clear the tag.
        for (int i = 0; i < 500 && view.getTag() != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, view.getTag());
    }

    @Test
    public void startShowsHomeWithBothGalleries() throws Exception {
        ListActivity home = launch();
        ListView list = home.getListView();
        String[] shown = new String[list.getChildCount()];
        System.out.println("Screen: " + home.getTitle());
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) list.getChildAt(i)).getText().toString();
            System.out.println("  " + shown[i]);
        }

        // The home must carry the application's label as its title, and its rows must follow
        // MainActivity's order.
        assertEquals(home.getString(R.string.app_name), home.getTitle().toString());
        assertArrayEquals(new String[]{home.getString(R.string.Gallery184898_activity_title),
                home.getString(R.string.Gallery184899_activity_title)}, shown);
    }
}
