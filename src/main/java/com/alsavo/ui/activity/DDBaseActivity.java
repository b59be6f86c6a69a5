/*
 * Base screen that builds its own root frame in onCreate and sends setContentView into the content
 * frame, so subclasses supply only the body. Subclasses must call super.onCreate before
 * setContentView, because the content frame exists only from then. The class also pairs slide
 * animations with opening and finishing.
 */
package com.alsavo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.view.DDActionBar;

/**
 * A screen with the action bar on top, the content below it and layout_2 over the content.
 */
public class DDBaseActivity extends Activity {

    protected Activity mActivity;
    protected Context mContext;
    protected DDActionBar actionBar;
    protected FrameLayout layout_2;
    protected SQLiteDatabase db;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // The shared cache database opened by DDUIApplication.
        db = DDUIApplication.db;
        actionBar = new DDActionBar(this);
        content = new FrameLayout(this);
        layout_2 = new FrameLayout(this);
        FrameLayout root = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // One params object serves both frames, so layout_2 also starts below the bar.
        params.topMargin = actionBar.getBarHeight();
        root.addView(content, params);
        root.addView(layout_2, params);
        // Added last so it draws over both frames; a width of -1 is MATCH_PARENT.
        root.addView(actionBar, -1, actionBar.getBarHeight());
        // Calls super because this class's setContentView only fills the content frame.
        super.setContentView(root);
        initActionBar();
        // Calling overridePendingTransition while the screen starts sets its entering slide.
        right2Left();
    }

    protected void initActionBar() {
        actionBar.setTitle(String.valueOf(getTitle()));
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
    }

    @Override
    public void setContentView(View view) {
        // Replaces rather than stacks, so a second call drops the earlier view.
        content.removeAllViews();
        content.addView(view);
    }

    /**
     * A back button that closes the screen.
     */
    protected View getActionView(int drawable) {
        ImageView view = new ImageView(this);
        view.setImageResource(drawable);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    protected void left2Right() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    protected void right2Left() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish for the transition to apply to this exit.
        left2Right();
    }
}
