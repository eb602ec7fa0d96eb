/*
 * Feeds a menu of eight text-only rows, each a TitleArrowView with a fixed title. The count is
 * constant, items and ids echo the position, and getView picks the title by position alone.
 */
package com.syravan.sadami.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.widget.TitleArrowView;

public class PersonnalAdapter extends BaseAdapter implements ListAdapter {

    private Context mContext;

    public PersonnalAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // This count must match the branches in getView. Positions 0 to 6 each have their own
        // title, and every other position, including 7, gets the last one.
        return 8;
    }

    @Override
    public Object getItem(int i) {
        // The item is the position as text, so position 5 gives "5".
        return "" + i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View nv;
        // A new row is built on each call and the recycled view is never read, so a title cannot
        // carry over from another position.
        if (i == 0) {
            TitleArrowView itav = new TitleArrowView(mContext);
            itav.setTitle("收藏");
            nv = itav;
        } else if (i == 1) {
            TitleArrowView itav = new TitleArrowView(mContext);
            itav.setTitle("消息");
            nv = itav;
        } else if (i == 2) {
            TitleArrowView itav = new TitleArrowView(mContext);
            itav.setTitle("反馈");
            nv = itav;
        } else if (i == 3) {
            TitleArrowView itav = new TitleArrowView(mContext);
            itav.setTitle("清理缓存");
            nv = itav;
        } else if (i == 4) {
            TitleArrowView itav = new TitleArrowView(mContext);
            itav.setTitle("把车印分享给朋友");
            nv = itav;
        } else if (i == 5) {
            TitleArrowView itav = new TitleArrowView(mContext);
            itav.setTitle("修改密码");
            nv = itav;
        } else if (i == 6) {
            TitleArrowView itav = new TitleArrowView(mContext);
            itav.setTitle("给车印打分");
            nv = itav;
        } else {
            TitleArrowView itav = new TitleArrowView(mContext);
            itav.setTitle("关于");
            nv = itav;
        }
        return nv;
    }
}
