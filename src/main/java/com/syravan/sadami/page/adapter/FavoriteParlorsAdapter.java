/*
 * Renders favorite parlors as rows with name, address and an image loaded in the background. The
 * parlors list is exposed through getList to the inherited base, and getView reads each parlor
 * back through the inherited getItem.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.ParlorItemView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.widget.DatableBaseAdapter;

public class FavoriteParlorsAdapter extends DatableBaseAdapter<SIP.Parlor> implements ListAdapter {
	
	private Context mContext;
	private List<SIP.Parlor> parlors = new ArrayList<SIP.Parlor>();
	
	public FavoriteParlorsAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public List<SIP.Parlor> getList() {
		return parlors;
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is the parlor's own id, not its position.
		return parlors.get(position).getParlorId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParlorItemView view;
		if (convertView != null) {
			view = (ParlorItemView) convertView;
		} else {
			view = new ParlorItemView(mContext);
		}

		SIP.Parlor parlor = (SIP.Parlor) getItem(position);
		view.getTitleText().setText(parlor.getName());
		// The address is read from the parlor's location object.
		view.getAddressText().setText(parlor.getLocation().getAddress());
		
		// Uses the parlor's main image URL, whereas the other parlor lists load the logo URL.
		AsyncImageLoader.getInstance().loadDrawable(parlor.getImageUrl(), new AsyncImageLoader.SimpleImageCallback(view.getImageView()));
		return view;
	}
	
}
