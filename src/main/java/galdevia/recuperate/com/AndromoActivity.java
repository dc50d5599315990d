/*
 * Shared base for the app's screens. onCreate calls the subclass's setContentView first, then
 * shows Up only when isParentReachable holds, or hides the action bar when isToolbarEnabled is
 * false. Up then does one of two things: it finishes a detail screen, or it restarts the first
 * named parent with FLAG_ACTIVITY_CLEAR_TOP, which brings the parent's running instance forward
 * and closes the screens above it. Subclasses supply the layout, the parent names and these flags
 * through the abstract methods.
 */
package galdevia.recuperate.com;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout, shows the action bar with Up where a parent can be
 * reached, and handles Up.
 */
public abstract class AndromoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView();

        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            if (this.isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(this.isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Up closes a detail screen, and otherwise opens the first parent class, clearing the screens
     * above it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (this.isDetailActivity()) {
            this.finish();
        } else {
            try {
                // Only the first parent name is used here, even though isParentReachable accepts
                // any name that loads. If the class cannot be loaded, the stack trace is printed
                // and the event is still reported as handled.
                Intent intent = new Intent(this, Class.forName(this.getParentClassNamesArray()[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Called when an ad may be loaded after the screen has been shown.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        this.setTitle(titleResId);
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public static class NavigationHelper {

        /**
         * True when a class that the activity names as its parent can be loaded.
         */
        public static boolean isParentReachable(AndromoActivity activity, String style) {
            // Tries each name in order and stops at the first class that loads. An empty array
            // gives false, so no Up arrow is shown.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
            return false;
        }
    }
}
