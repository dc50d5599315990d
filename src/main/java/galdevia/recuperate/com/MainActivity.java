/*
 * Home list of the two galleries. onCreate shows their titles through a plain ArrayAdapter, and a
 * click starts the class at the same index of GALLERIES.
 */
package galdevia.recuperate.com;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Activity 000, the app's home: lists the galleries by their titles and opens the chosen one.
 */
public class MainActivity extends ListActivity {
    /**
     * Must stay in the order of the titles in onCreate: position 0 opens Gallery184898 and
     * position 1 opens Gallery184899.
     */
    private static final Class<?>[] GALLERIES = {Gallery184898.class, Gallery184899.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = {this.getString(R.string.Gallery184898_activity_title),
                this.getString(R.string.Gallery184899_activity_title)};
        this.setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        this.startActivity(new Intent(this, GALLERIES[position]));
    }
}
