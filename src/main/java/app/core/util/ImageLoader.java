package app.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import app.core.net.Http;

/**
 * Loads images by URL into ImageViews off the main thread, with a small memory cache. A view
 * is tagged with the URL it should show, so a recycled view never gets an older image.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    /**
     * The budget is counted in bitmap bytes via sizeOf. A 1080x1920 ARGB_8888 image is 8,294,400
     * bytes, so two fit in 16,777,216 and a third evicts the oldest.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(ImageView view, String url) {
        // The tag is set before the empty check, so an empty URL also makes any pending load for
        // this view drop its result.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) return;
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        Http.execute(() -> {
            try {
                byte[] data = Http.bytes(url);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Undecodable data gives null: nothing is cached and the view is left as it is.
                if (bitmap == null) return;
                cache.put(url, bitmap);
                Http.runOnMain(() -> {
                    // Applies the image only if the view still asks for this URL.
                    if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                });
            } catch (Exception e) {
                // The view keeps its placeholder when the image cannot be loaded.
            }
        });
    }
}
