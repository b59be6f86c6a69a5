/*
 * One shared loading listener that animates a loaded image the first time each url completes.
 * Later loads of the same url show at once.
 */
package com.alsavo.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its url shows.
 */
public class DDFirstFadeInDisplay extends SimpleImageLoadingListener {

    private static final DDFirstFadeInDisplay listener = new DDFirstFadeInDisplay();
    /**
     * A synchronized wrapper. Entries are never removed, so a url fades in at most once per
     * process.
     */
    private final Set<String> shown = Collections.synchronizedSet(new HashSet<String>());

    public static ImageLoadingListener getDefaultListener() {
        return listener;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // add returns false for a url already present. A failed load with a null bitmap does not
        // use up the fade.
        if (loadedImage != null && shown.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
