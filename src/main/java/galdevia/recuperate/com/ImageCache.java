/*
 * Process-wide memory cache of decoded asset drawables keyed by asset path. ImageLoadTask fills it
 * from its background thread.
 */
package galdevia.recuperate.com;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset photos, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final Context application;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(Context application) {
        this.application = application;
        // A quarter of the heap, counted in kilobytes.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        // The limit is in kilobytes: a 256 MB heap gives 65,536 KB. LruCache evicts the least
        // recently used entries once the sizes add up past it.
        this.drawables = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // The +1 keeps even a tiny bitmap from counting as zero. A 1000 x 800 ARGB_8888
                // bitmap is 3,200,000 bytes, counted as 3126.
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * The running application's cache; an application started anew gets a new one.
     */
    public static synchronized ImageCache getInstance(Context context) {
        // Compared by identity, so a different application context replaces the cache and drops
        // every entry.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The cached drawable of the asset, or null after the task is started to load it.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = this.drawables.get(assetPath);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        this.drawables.put(assetPath, drawable);
    }
}
