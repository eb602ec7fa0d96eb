/*
 * Shows each notice as a row with its title and content text. The notices list is both what
 * getList exposes to the inherited base and what getView reads directly by position.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.NoticeItemView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.widget.DatableBaseAdapter;

public class NoticesAdapter extends DatableBaseAdapter<SIP.Notice> {

	private Context mContext;
	private List<SIP.Notice> notices = new ArrayList<SIP.Notice>();
	
	public NoticesAdapter(Context context) {
		this.mContext = context;
	}
	

	@Override
	public List<SIP.Notice> getList() {
		return this.notices;
	}
	
	@Override
	public long getItemId(int position) {
		// The notice's own id serves as the row id.
		return notices.get(position).getNoticeId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeItemView view;
		if (convertView != null) {
			// A recycled row is cast and then overwritten with the new notice's text.
			view = (NoticeItemView) convertView;
		} else {
			view = new NoticeItemView(mContext);
		}
		
		SIP.Notice notice = this.notices.get(position);
		view.getTitleTextView().setText(notice.getTitle());
		view.getContentTextView().setText(notice.getContent());
		
		return view;
	}
}
