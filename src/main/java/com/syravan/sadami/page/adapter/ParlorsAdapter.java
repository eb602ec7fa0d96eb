/*
 * Lists parlors with name, address and logo image. setData replaces the list and notifies the
 * view, and the count, item, id and row lookups all read that list by position.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.ParlorView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;

public class ParlorsAdapter extends BaseAdapter implements ListAdapter {
	private Context mContext;
	private List<SIP.Parlor> parlors = new ArrayList<SIP.Parlor>();
	
	public ParlorsAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(List<SIP.Parlor> data) {
		// Clearing first means the adapter holds exactly the new data instead of appending to it.
		parlors.clear();
		parlors.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return parlors.size();
	}

	@Override
	public Object getItem(int position) {
		return parlors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The parlor's own id is the row id.
		return parlors.get(position).getParlorId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParlorView view;
		if (convertView != null) {
			view = (ParlorView) convertView;
		} else {
			view = new ParlorView(mContext);
		}

		SIP.Parlor parlor = (SIP.Parlor) getItem(position);
		view.getTitleText().setText(parlor.getName());
		view.getAddressText().setText(parlor.getLocation().getAddress());
		
		// Loads the logo image URL, not the main image URL, in the background into the row's image
		// view.
		AsyncImageLoader.getInstance().loadDrawable(parlor.getLogoImageUrl(), new AsyncImageLoader.SimpleImageCallback(view.getImageView()));
		return view;
	}

}
