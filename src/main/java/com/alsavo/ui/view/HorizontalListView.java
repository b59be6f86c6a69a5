/*
 * Lays out every adapter view in one horizontal LinearLayout inside a scroll view. The whole row
 * is rebuilt whenever the adapter reports a change. No views are recycled, so every item's view
 * exists at once.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A scrollable row of an adapter's views, built again when the adapter's data change.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private int dividerWidth;
    private final DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering stops a replaced adapter's changes from rebuilding this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null.
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setDividerWidth(int width) {
        // Takes effect at the next fill, not on views already added.
        dividerWidth = width;
    }

    private void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so the adapter makes a new view every time.
            View view = adapter.getView(i, null, row);
            // Copies the view's own size, so its layout params must be set, for example by
            // inflating with row as parent. Otherwise this throws.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getLayoutParams());
            // The divider is the left margin of every item but the first: three items with width 8
            // get margins 0, 8 and 8.
            params.leftMargin = i > 0 ? dividerWidth : 0;
            row.addView(view, params);
        }
    }
}
