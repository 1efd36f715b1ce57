package com.pelvavex.photosuit.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads the images of the lists and pages from the content server, with a memory and a disk cache.
 */
public class RemoteImageLoader extends ImageLoader {
    private static RemoteImageLoader instance;

    /**
     * The loader, or null while no screen has set it up.
     */
    public static RemoteImageLoader getInstance() {
        // Sets nothing up. A caller may get null, or a loader that reset() has left uninitialised.
        return instance;
    }

    /**
     * The loader, set up on first use and again after reset.
     */
    public static synchronized RemoteImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteImageLoader();
        }
        // This is true again after reset(), because destroy drops the configuration, so the next
        // call sets it up anew.
        if (!instance.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            // The application context keeps the loader from holding on to a screen.
            instance.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).defaultDisplayImageOptions(options).build());
        }
        return instance;
    }

    public void clearMemory() {
        clearMemoryCache();
    }

    public void clearDisk() {
        clearDiskCache();
    }

    public void reset() {
        destroy();
    }
}
