// Stand-in for com.amap.api.maps2d.AMap of AMap's 2D map SDK: keeps the camera position and the markers
// it is given, for its MapView to draw; no tiles, no network.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView mMapView;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCameraPosition;

	AMap(MapView mapView) {
		mMapView = mapView;
	}

	// Only the plain normal map is drawn.
	public void setMapType(int type) {
	}

	/** Moves the camera at once. */
	public void animateCamera(CameraUpdate update) {
		mCameraPosition = update.position;
		mMapView.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMapView);
		mMarkers.add(marker);
		mMapView.invalidate();
		return marker;
	}

	/** Null until the camera is first moved. */
	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	/**
	 * Returns every marker added, in view or not; AMap's own method lists only the markers in the
	 * visible area.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}
}
