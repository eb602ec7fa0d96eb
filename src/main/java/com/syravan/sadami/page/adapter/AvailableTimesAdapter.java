/*
 * Binds a list of string pairs to rows, showing each pair's first value as the row title and its
 * second as the row content. The pairs live in availableTimes, which getList hands to the
 * inherited adapter base.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.syravan.sadami.widget.TitleTextView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.widget.DatableBaseAdapter;

public class AvailableTimesAdapter  extends DatableBaseAdapter<Pair<String, String>> {
	private Context mContext;
	private List<Pair<String, String>> availableTimes = new ArrayList<Pair<String, String>>();

	
	public AvailableTimesAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public List<Pair<String, String>> getList() {
		return this.availableTimes;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the pairs are reordered or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleTextView view;
		if (convertView != null) {
			// A recycled row is cast straight to TitleTextView, so the list must only hand back
			// rows this adapter built.
			view = (TitleTextView) convertView;
		} else {
			view = new TitleTextView(mContext);
		}
		
		Pair<String, String> timePair = (Pair<String, String>) getItem(position);
		view.setTitle(timePair.first);
		view.setContent(timePair.second);
		
		return view;
	}
}
