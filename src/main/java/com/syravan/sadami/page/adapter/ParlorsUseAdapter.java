/*
 * Lists the parlors where an item can be used, each showing name, address, logo and a
 * booking-phone button. setData fills the list and notifies the view, and each bound row gets a
 * listener that starts a phone call to that parlor's number. The item id given at construction is
 * carried into each listener.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.ParlorUseView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;

public class ParlorsUseAdapter extends BaseAdapter implements ListAdapter {
	private Context mContext;
	private Long itemId;
	private List<SIP.Parlor> parlors = new ArrayList<SIP.Parlor>();
	
	public ParlorsUseAdapter(Context context, Long itemId) {
		this.mContext = context;
		this.itemId = itemId;
	}
	
	public void setData(List<SIP.Parlor> data) {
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
		ParlorUseView view;
		if (convertView != null) {
			view = (ParlorUseView) convertView;
		} else {
			view = new ParlorUseView(mContext);
		}

		SIP.Parlor parlor = (SIP.Parlor) getItem(position);
		view.getTitleText().setText(parlor.getName());
		view.getAddressText().setText(parlor.getLocation().getAddress());
		
		AsyncImageLoader.getInstance().loadDrawable(parlor.getLogoImageUrl(), new AsyncImageLoader.SimpleImageCallback(view.getImageView()));
		
		// The button's label is a fixed prefix followed by the parlor's phone number.
		view.getUse().setText("预约电话：" + parlor.getPhone());
		// A new listener on every bind keeps the button tied to the parlor currently shown in a
		// recycled row.
		view.getUse().setOnClickListener(new UseListener(mContext, this.itemId, parlor));
		
		return view;
	}
	
	private static class UseListener implements View.OnClickListener {
		private Context context;
		private Long   itemId;
		private SIP.Parlor parlor;

		public UseListener(Context context, Long itemId, SIP.Parlor parlor) {
			this.context = context;
			this.itemId  = itemId;
			this.parlor  = parlor;
		}
		
		@Override
		public void onClick(View v) {
			// ACTION_CALL dials at once rather than opening the dialer, and on Android it needs
			// the CALL_PHONE permission. The number is appended to a tel: URI unchanged.
			Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parlor.getPhone()));
			context.startActivity(i);
		}
	}
	
}
