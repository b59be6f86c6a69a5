/*
 * Process-wide setup that runs before any activity: config, screen utilities, image loader, then
 * the cache database. The database handle and the context are kept in statics for the rest of the
 * app.
 */
package com.alsavo.ui.context;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.utils.DDScreenUtils;

/**
 * Starts what the rest needs once: config, image loader, screen size and the cache database.
 */
public class DDUIApplication extends Application {

    private static DDUIApplication context;
    public static SQLiteDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        DDConfig.init(this);
        DDScreenUtils.init(this);
        DDImageLoader.init(this);
        db = openOrCreateDatabase("cache.db", MODE_PRIVATE, null);
        // url is the primary key, so the table holds one row per url.
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (url TEXT PRIMARY KEY, data TEXT, savetime TEXT)");
    }

    public static DDUIApplication getContext() {
        return context;
    }

    public static View getView(int layout) {
        // Inflates with the application context and no parent, so the root's layout_ attributes
        // from the xml are dropped.
        return LayoutInflater.from(context).inflate(layout, null);
    }
}
