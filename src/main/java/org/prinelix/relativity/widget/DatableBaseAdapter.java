package org.prinelix.relativity.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T>
 * @describe 父Adapter
 * @ClassName DatableBaseAdapter
 */
public abstract class DatableBaseAdapter<T> extends BaseAdapter implements Datable<T> {

    /**
     * Copies the items into the list from getList() instead of keeping the caller's list; that may
     * be the list from getList() itself. If getList() returns null, nothing changes and no refresh
     * is sent.
     */
    @Override
    public void setData(List<T> data) {
        List<T> list = getList();
        if (list != null) {
            List<T> items = new ArrayList<T>(data);
            list.clear();
            list.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addItems(List<T> data) {
        List<T> list = getList();
        if (list != null) {
            list.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * getCount and getItem call this without a null check, and setData/addItems modify the result,
     * so it must return a non-null, mutable list.
     */
    public abstract List<T> getList();

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }
}
