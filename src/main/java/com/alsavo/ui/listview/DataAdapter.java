/*
 * Holds the rows as a flat Object list and builds row views through a ViewHolderDelegate. A holder
 * is reused whenever the ListView hands back a view this adapter created. Data only grow:
 * appendData adds a page and notifies the list.
 */
package com.alsavo.ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DataAdapter extends BaseAdapter {

    private final ViewHolderDelegate delegate;
    private final List<Object> data = new ArrayList<Object>();
    // Row views keep their tags for the rows' own use, so holders are found through this map.
    private final Map<View, ViewHolder> holders = new WeakHashMap<View, ViewHolder>();

    public DataAdapter(ViewHolderDelegate delegate) {
        this.delegate = delegate;
    }

    public void appendData(List<?> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. Since data are only appended, an item keeps its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null or unknown convertView finds no holder, so a new holder is made and registered
        // under its own view.
        ViewHolder holder = holders.get(convertView);
        if (holder == null) {
            holder = delegate.getItemView();
            holders.put(holder.holder, holder);
        }
        // A reused holder is bound again, so setData must reset everything it may have changed for
        // an earlier item.
        holder.setData(position, data.get(position));
        return holder.holder;
    }
}
