// Stand-in for com.amap.api.maps2d.model.CameraPosition of AMap's 2D map SDK: the camera target and zoom,
// as AMap.getCameraPosition reports them back.
package com.amap.api.maps2d.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
