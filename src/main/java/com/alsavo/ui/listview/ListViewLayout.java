/*
 * Stacks a DDListView with a centered empty image, progress spinner and failure text in one
 * FrameLayout, and asks the DataLoadListener for pages. firstLoad and onRefresh ask for the first
 * page, and reaching the end of the list asks for the next. The loader answers through showData or
 * showFailure, which switch which views are visible. The loader must be set before firstLoad or
 * any scroll that reaches the end, since it is called without a null check.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with its loading, empty and failure views. Loading goes through the DataLoadListener.
 */
public class ListViewLayout extends FrameLayout {

    private final DDListView listView;
    private final ProgressBar progressBar;
    private final ImageView emptyView;
    private final TextView failureView;
    private DataLoadListener<ListViewLayout> loadCall;

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new DDListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires again and again while the last row is visible, so the flag is
                // cleared before the call and each arrival asks only once. The loader must call
                // setPullLoadEnable(true) to allow the next page. For example, first 10 + visible
                // 5 >= total 15 counts as the end.
                if (listView.pullLoadEnable && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    listView.pullLoadEnable = false;
                    loadCall.onLoadData(ListViewLayout.this, false);
                }
            }
        });
        addView(listView);
        emptyView = new ImageView(context);
        progressBar = new ProgressBar(context);
        failureView = new TextView(context);
        failureView.setText("加载失败, 点击重试");
        failureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry starts over as a first load: the spinner shows and the failure text
                // hides.
                firstLoad();
            }
        });
        // Added in this order, these become children 1, 2 and 3 after the list at 0. The tests
        // find the failure view at index 3.
        for (View view : new View[] { emptyView, progressBar, failureView }) {
            view.setVisibility(View.GONE);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void setListLoadCall(DataLoadListener<ListViewLayout> loadCall) {
        this.loadCall = loadCall;
    }

    public void setProgressBarColor(int color) {
        // setIndeterminateTintList exists only from API 21.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public DDListView getListView() {
        return listView;
    }

    public void firstLoad() {
        progressBar.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        loadCall.onLoadData(this, true);
    }

    public void onRefresh() {
        // Unlike firstLoad, this leaves the progress and failure views as they are.
        loadCall.onLoadData(this, true);
    }

    /**
     * Shows the list; when done, hides the progress and shows the empty image on an empty list.
     */
    public void showData(boolean done) {
        listView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        if (done) {
            progressBar.setVisibility(View.GONE);
            // The adapter must already be set, or getMyAdapter returns null and this throws.
            emptyView.setVisibility(listView.getMyAdapter().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void showFailure() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // The list is hidden but its adapter keeps its rows, so showData brings back earlier or
        // cached data.
        listView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }

    public void setHeaderView(View view) {
        listView.addHeaderView(view);
    }

    public void setEmptyImage(int resId) {
        emptyView.setImageResource(resId);
    }

    public void updateRefreshTime(String time) {
        listView.setRefreshTime(time);
    }
}
