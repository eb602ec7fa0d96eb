/*
 * Renders favorite items as large rows with title, subtitle, price and an image fetched in the
 * background. Items sit in the items list that getList exposes to the inherited base, and getView
 * fetches each one back through the inherited getItem.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.ItemLargeView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.MoneyUtil;
import org.prinelix.relativity.widget.DatableBaseAdapter;

public class FavoriteItemsAdapter extends DatableBaseAdapter<SIP.Item> implements ListAdapter {
	
	private Context mContext;
	private List<SIP.Item> items = new ArrayList<SIP.Item>();
	
	public FavoriteItemsAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public List<SIP.Item> getList() {
		return this.items;
	}

	@Override
	public long getItemId(int position) {
		// Uses the item's own id rather than its position.
		return items.get(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemLargeView view;
		if (convertView != null) {
			view = (ItemLargeView) convertView;
		} else {
			view = new ItemLargeView(mContext);
		}

		SIP.Item item = (SIP.Item) getItem(position);
		view.getTitleTextView().setText(item.getTitle());
		view.getSubTitleTextView().setText(item.getSubTitle());
		// The raw price goes through MoneyUtil.fenToYuan and gets a ¥ prefix.
		view.getPriceTextView().setText("¥" + MoneyUtil.fenToYuan(item.getPrice()));
		
		// The image is requested asynchronously, and the callback delivers it into this row's
		// image view.
		AsyncImageLoader.getInstance().loadDrawable(item.getImageUrl(), new AsyncImageLoader.SimpleImageCallback(view.getImageView()));
		
		return view;
		
	}
}
