/*
 * The list calls this for data, with isRefresh true for the first page and false for the next.
 */
package com.alsavo.ui.listview;

public interface DataLoadListener<T> {

    void onLoadData(T listView, boolean isRefresh);
}
