/*
 * Builds a fixed four-row profile list from the locally stored user: nickname, province and city,
 * sex, then birthday. No data is held here, and every getView call reads Session.getLocalUser()
 * again, so redrawing the list shows the current profile.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.storage.Session;
import com.syravan.sadami.widget.TitleTextArrowView;

public class EditInfoAdapter extends BaseAdapter implements ListAdapter {
	private final Context mContext;
	
	public EditInfoAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Items are only the position as text, so position 2 gives "2".
		return position + "";
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is built on every call and convertView is ignored, so rows are never reused.
		if (position == 0) {
			TitleTextArrowView view = new TitleTextArrowView(mContext);
			view.setTitle("昵称");
			view.setContent(Session.getLocalUser().getNickName());
			return view;
		} else if (position == 1) {
			TitleTextArrowView view = new TitleTextArrowView(mContext);
			view.setTitle("城市");
			// Province and city are joined with a single space.
			view.setContent(Session.getLocalUser().getProvinceName() + " " + Session.getLocalUser().getCityName());
			return view;
		} else if (position == 2){
			TitleTextArrowView view = new TitleTextArrowView(mContext);
			view.setTitle("性别");
			view.setContent(Session.getLocalUser().getSex());
			return view;
		}
		
		// Any position other than 0, 1 or 2 lands here, giving the birthday row formatted as
		// year-month-day.
		TitleTextArrowView view = new TitleTextArrowView(mContext);
		view.setTitle("生日");
		view.setContent(DateFormat.format("yyyy-MM-dd",
				Session.getLocalUser().getBirthday()));
		return view;
	}
}
