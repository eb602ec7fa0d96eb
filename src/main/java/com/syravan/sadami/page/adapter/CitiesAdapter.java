/*
 * Shows each city in the cities list as a single-title row whose only text is the city name.
 * getList exposes that same list to the inherited adapter base, and getView reads it directly by
 * position.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.TextItemView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.widget.DatableBaseAdapter;

public class CitiesAdapter extends DatableBaseAdapter<SIP.City> implements ListAdapter {

	private Context mContext;
	private List<SIP.City> cities = new ArrayList<SIP.City>();
	
	public CitiesAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public List<SIP.City> getList() {
		return this.cities;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the row position, not a city identifier, so it changes when the list is
		// reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextItemView view;
		if (convertView != null) {
			view = (TextItemView) convertView;
		} else {
			view = new TextItemView(mContext);
		}

		SIP.City city = cities.get(position);
		view.setTitle(city.getName());
		return view;
	}
}
