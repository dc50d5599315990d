/*
 * Background half of an ImageCache miss. It reads and decodes the asset off the main thread,
 * stores it in the cache, and on the main thread hands it to the view only if the view still wants
 * it.
 */
package galdevia.recuperate.com;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo off the main thread and caches it. The view gets it only while its tag
 * still names that asset, since a recycled view may have been bound to another photo meanwhile.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = this.imageView.getContext().getAssets().open(this.assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(this.imageView.getResources(), BitmapFactory.decodeStream(in));
            // Cached from the background thread, so later requests for this path hit even when
            // this view has moved on to another photo.
            ImageCache.getInstance(this.imageView.getContext()).put(this.assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the view keeps its tag and stays without an image.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && this.assetPath.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(drawable);
            this.imageView.setTag(null);
        }
    }
}
