/*
 * Converts dp and design sizes to pixels using the resources and width captured by init, which
 * must run first. Before init, WIDTH is 0 and toDip throws.
 */
package com.alsavo.ui.utils;

import android.content.Context;
import android.content.res.Resources;

public class DDScreenUtils {

    public static int WIDTH;
    private static Resources resources;

    public static void init(Context context) {
        resources = context.getResources();
        WIDTH = resources.getDisplayMetrics().widthPixels;
    }

    public static int toDip(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 45 dp at density
        // 1.5 gives 67.5 + 0.5, which truncates to 68 px.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scales a size from a 320-wide design to the screen.
     */
    public static int to320(int size) {
        // Multiplying first keeps precision: 100 on a 1080-px screen gives 108000 / 320 = 337,
        // truncated.
        return size * WIDTH / 320;
    }

    public static int getDP(int dimenRes) {
        return resources.getDimensionPixelSize(dimenRes);
    }
}
