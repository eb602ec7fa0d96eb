/*
 * Feeds a list a fixed menu of five rows, each an IconTitleArrowView with a drawable and a title.
 * No data backs it: the count is constant, getItem and getItemId echo the position, and getView
 * picks the icon and title by position alone.
 */
package com.syravan.sadami.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.R;
import com.syravan.sadami.widget.IconTitleArrowView;

public class AccountAdapter extends BaseAdapter implements ListAdapter {

    private final Context mContext;

    public AccountAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // This count must match the branches in getView, because a higher count only repeats the
        // last row.
        return 5;
    }

    @Override
    public Object getItem(int i) {
        return "" + i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View nv;
        // A new view is built on each call and the recycled view is never read. Positions 0 to 3
        // each have their own branch, and every other position, including 4, takes the last one
        // with icon_setting.
        if (i == 0) {
            IconTitleArrowView itav = new IconTitleArrowView(mContext);
            itav.setIconImage(R.drawable.icon_order);
            itav.setTitle("我的订单");
            nv = itav;
        } else if (i == 1) {
            IconTitleArrowView itav = new IconTitleArrowView(mContext);
            itav.setIconImage(R.drawable.icon_mycode);
            itav.setTitle("我的二维码");
            nv = itav;
        } else if (i == 2) {
            IconTitleArrowView itav = new IconTitleArrowView(mContext);
            itav.setIconImage(R.drawable.icon_favorite);
            itav.setTitle("我的收藏");
            nv = itav;
        } else if (i == 3) {
            IconTitleArrowView itav = new IconTitleArrowView(mContext);
            itav.setIconImage(R.drawable.icon_message);
            itav.setTitle("我的消息");
            nv = itav;
        } else {
            IconTitleArrowView itav = new IconTitleArrowView(mContext);
            itav.setIconImage(R.drawable.icon_setting);
            itav.setTitle("设置");
            nv = itav;
        }
        return nv;
    }
}
