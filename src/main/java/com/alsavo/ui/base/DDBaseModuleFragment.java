/*
 * Base for module pages hosted in a plain Activity. onCreateView builds the root frame with the
 * action bar and overlay, and asks the subclass only for its body through getContentView. A
 * fragment has no setContentView override, so the content view is placed directly.
 */
package com.alsavo.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.view.DDActionBar;

/**
 * A module's page: the action bar on top, the content (below the bar unless isBelowActionBar says
 * otherwise) and layout_2 over the content.
 */
public abstract class DDBaseModuleFragment extends Fragment {

    /**
     * Read when the fragment is constructed, so DDConfig.init must already have run.
     */
    protected DDConfig.Menu module = DDConfig.menu;
    protected DDActionBar actionBar;
    protected Activity mActivity;
    protected Context mContext;
    protected SQLiteDatabase db;
    protected FrameLayout layout_2;

    protected abstract View getContentView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs while the fragment is attached, so getActivity is non-null here. These
        // fields are set fresh each time the view is rebuilt.
        mActivity = getActivity();
        mContext = mActivity;
        db = DDUIApplication.db;
        actionBar = new DDActionBar(mActivity);
        actionBar.setTitle(String.valueOf(mActivity.getTitle()));
        layout_2 = new FrameLayout(mActivity);
        FrameLayout root = new FrameLayout(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // A subclass returning false lets the content start at the top, behind the bar, which is
        // added last and drawn over it.
        if (isBelowActionBar()) {
            params.topMargin = actionBar.getBarHeight();
        }
        // Called once per onCreateView, so the subclass builds a new view each time.
        root.addView(getContentView(inflater), params);
        root.addView(layout_2, params);
        root.addView(actionBar, -1, actionBar.getBarHeight());
        return root;
    }

    protected boolean isBelowActionBar() {
        return true;
    }

    /**
     * Called when the signed-in user may have changed; subclasses show what depends on it.
     */
    protected void resetUserInfo() {
    }
}
