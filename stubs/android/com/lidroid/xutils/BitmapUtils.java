/*
 * Stand-in for xUtils' com.lidroid.xutils.BitmapUtils (image loading), which no package registry
 * serves. This replacement has only the members the app calls and hands the loading on to
 * Universal Image Loader 1.8.6.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** Shows the image at uri (http(s) URL, or a local file path) in the given view. */
    public void display(ImageView container, String uri) {
        ImageLoader loader = loader();
        String u = uri;
        // xUtils takes plain file paths; UIL wants a file:// URI for them.
        if (u != null && u.startsWith("/")) {
            u = "file://" + u;
        }
        loader.displayImage(u, container);
    }

    /** Clears the (shared) memory cache. */
    public void clearCache() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /** Clears the (shared) disk cache. */
    public void clearDiskCache() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearDiscCache();
        }
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return loader;
    }
}
