/*
 * Provides a fixed four-row settings menu, each row a title with an arrow and no data behind it.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.widget.TitleArrowView;

public class SettingAdapter extends BaseAdapter implements ListAdapter {
	private final Context mContext;
	
	public SettingAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 4;
	}
	
	@Override
	public Object getItem(int position) {
		// Items are only the position as text, so position 1 gives "1".
		return position + "";
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a new row and ignores convertView.
		if (position == 0) {
			TitleArrowView view = new TitleArrowView(mContext);
			view.setTitle("修改密码");
			return view;
		} else if (position == 1) {
			TitleArrowView view = new TitleArrowView(mContext);
			view.setTitle("清理缓存");
			return view;
		} else if (position == 2) {
			TitleArrowView view = new TitleArrowView(mContext);
			view.setTitle("用户协议");
			return view;
		}
		
		// Position 3, or any other value outside 0 to 2, gets this last title.
		TitleArrowView view = new TitleArrowView(mContext);
		view.setTitle("关于曼特思");
		return view;
	}

}
