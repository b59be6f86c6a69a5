/*
 * A ListView with a hidden, unselectable header row for the last refresh time, plus a flag that
 * ListViewLayout reads to start loading the next page. Its adapter must be a DataAdapter, which it
 * keeps for callers.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.utils.DDUtil;

/**
 * The list inside ListViewLayout: a header with the last refresh time, and loading more at the end.
 */
public class DDListView extends ListView {

    private final TextView refreshTime;
    private DataAdapter myAdapter;
    /**
     * Package-visible so that ListViewLayout's scroll listener can clear it when it starts a load.
     */
    boolean pullLoadEnable;

    public DDListView(Context context) {
        super(context);
        refreshTime = new TextView(context);
        refreshTime.setPadding(0, 10, 0, 10);
        refreshTime.setGravity(Gravity.CENTER);
        refreshTime.setVisibility(View.GONE);
        // The false argument makes the header unselectable. The header stays GONE until
        // setRefreshTime first runs.
        addHeaderView(refreshTime, null, false);
        // Lets rows scroll into the padding set by setPadding(top, bottom) instead of being
        // clipped at it.
        setClipToPadding(false);
    }

    public void setPadding(int top, int bottom) {
        setPadding(0, top, 0, bottom);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type throws ClassCastException here.
        myAdapter = (DataAdapter) adapter;
        super.setAdapter(adapter);
    }

    public DataAdapter getMyAdapter() {
        return myAdapter;
    }

    /**
     * Whether reaching the end of the list loads more.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        // time must be a decimal count of milliseconds, or Long.parseLong throws
        // NumberFormatException.
        refreshTime.setText("最后更新: " + DDUtil.convertTime(Long.parseLong(time)));
        refreshTime.setVisibility(View.VISIBLE);
    }
}
