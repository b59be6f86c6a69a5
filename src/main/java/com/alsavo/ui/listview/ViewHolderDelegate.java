/*
 * Makes a new ViewHolder whenever DataAdapter has no reused row view.
 */
package com.alsavo.ui.listview;

public interface ViewHolderDelegate {

    ViewHolder getItemView();
}
