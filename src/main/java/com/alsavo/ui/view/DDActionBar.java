/*
 * A top bar with the configured navigation background, a centered white 18-size title and optional
 * square action views on the left.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.utils.DDScreenUtils;

/**
 * The bar at the top of each screen: a title and an action view on the left.
 */
public class DDActionBar extends FrameLayout {

    private final TextView title;

    public DDActionBar(Context context) {
        super(context);
        setBackground(DDConfig.menu.navBar.bg.getDrawable(context));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setActionView(View view) {
        // The width equals the bar height and -1 fills the height, which makes a square. Each call
        // adds one more view at the left edge, so several views overlap.
        addView(view, new LayoutParams(getBarHeight(), -1, Gravity.LEFT));
    }

    public int getBarHeight() {
        // 45 dp, which is 90 px at density 2.
        return DDScreenUtils.toDip(45);
    }
}
