/*
 * Thin wrapper over the Universal Image Loader singleton. init must run once before loadImage;
 * DDUIApplication does this at startup with the library's default configuration.
 */
package com.alsavo.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DDImageLoader {

    public static void init(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public static void loadImage(String url, ImageView view, ImageLoadingListener listener) {
        // Shows the image in the view and reports loading events to the listener.
        ImageLoader.getInstance().displayImage(url, view, listener);
    }
}
