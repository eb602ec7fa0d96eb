// Stand-in for com.amap.api.maps2d.model.Marker of AMap's 2D map SDK: keeps its options, position and
// whether its info window is shown, and redraws its map when they change.
package com.amap.api.maps2d.model;

import android.view.View;

public final class Marker {

	private final MarkerOptions mOptions;
	private final View mMapView;
	private LatLng mPosition;
	private boolean mInfoWindowShown;

	public Marker(MarkerOptions options, View mapView) {
		mOptions = options;
		mMapView = mapView;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		mMapView.invalidate();
	}

	public void showInfoWindow() {
		mInfoWindowShown = true;
		mMapView.invalidate();
	}

	/**
	 * Null until setPosition, since this MarkerOptions carries no position; the SDK's marker
	 * starts at its options' position.
	 */
	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mOptions.getTitle();
	}

	public String getSnippet() {
		return mOptions.getSnippet();
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}

	public MarkerOptions getOptions() {
		return mOptions;
	}
}
