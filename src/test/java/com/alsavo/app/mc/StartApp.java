package com.alsavo.app.mc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in its Robolectric host against the in-process stub server, lets the
 * first list load and saves target/start.png. Not part of the normal test run:
 * mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BoardTestBase {

    @Test
    public void start() throws Exception {
        call("create", "amy", "content=" + java.net.URLEncoder.encode("家里的水管漏水了, 谁能帮忙?", "UTF-8"));
        SeekhelpActivity activity = startMain();
        waitFor(() -> rows(list(activity, 0)) > 0);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
