// Stand-in for com.amap.api.maps2d.model.BitmapDescriptorFactory of AMap's 2D map SDK: the default marker
// is a plain round dot of the given hue.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;

	private static final int SIZE = 40;

	public static BitmapDescriptor defaultMarker(float hue) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
		new Canvas(bitmap).drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
		return new BitmapDescriptor(bitmap);
	}
}
