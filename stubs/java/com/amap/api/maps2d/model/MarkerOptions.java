// Stand-in for com.amap.api.maps2d.model.MarkerOptions of AMap's 2D map SDK: what a new marker is made from.
package com.amap.api.maps2d.model;

public final class MarkerOptions {

	private float mAnchorU = 0.5f;
	private float mAnchorV = 1f;
	private String mTitle;
	private String mSnippet;
	private BitmapDescriptor mIcon;

	public MarkerOptions anchor(float u, float v) {
		mAnchorU = u;
		mAnchorV = v;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	// Markers are not dragged in this stand-in.
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public float getAnchorU() {
		return mAnchorU;
	}

	public float getAnchorV() {
		return mAnchorV;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/** The icon given, or a red dot. */
	public BitmapDescriptor getIcon() {
		if (mIcon == null) {
			mIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
		}
		return mIcon;
	}
}
