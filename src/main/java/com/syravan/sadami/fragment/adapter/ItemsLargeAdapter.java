package com.syravan.sadami.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.ItemLargeView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.MoneyUtil;
import org.prinelix.relativity.widget.DatableBaseAdapter;

/**
 * Items as large rows (image, title, sub-title, price); an item's id is its row id.
 */
public class ItemsLargeAdapter extends DatableBaseAdapter<SIP.Item> {
	private Context mContext;
	private List<SIP.Item> items = new ArrayList<SIP.Item>();

	public ItemsLargeAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public List<SIP.Item> getList() {
		return this.items;
	}

	@Override
	public long getItemId(int position) {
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
		view.getPriceTextView().setText("¥" + MoneyUtil.fenToYuan(item.getPrice()));

		AsyncImageLoader.getInstance().loadDrawable(item.getImageUrl(), new AsyncImageLoader.SimpleImageCallback(view.getImageView()));

		return view;
	}
}
