// Stand-in for com.amap.api.maps2d.model.BitmapDescriptor of AMap's 2D map SDK: the bitmap a marker is drawn with.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap mBitmap;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
