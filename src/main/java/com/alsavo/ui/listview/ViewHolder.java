/*
 * Binds one row. Subclasses must set holder to the row view, because DataAdapter keys holders by
 * that view and returns it.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.view.View;

/**
 * One row of a DataAdapter: holder is the row's view, setData fills it.
 */
public abstract class ViewHolder {

    protected Context mContext;
    public View holder;

    public ViewHolder(Context context) {
        mContext = context;
    }

    public abstract void setData(int position, Object data);
}
