// Stand-in for com.amap.api.maps2d.MapView of AMap's 2D map SDK, whose real map needs its online service:
// a plain view that draws its AMap's markers around the camera target on a blank ground, with the title
// and snippet of a marker whose info window is shown. No tiles, no network.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class MapView extends FrameLayout {

	private final AMap mMap = new AMap(this);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xfff2efe9);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public AMap getMap() {
		return mMap;
	}

	// The lifecycle calls have nothing to start, stop or save here.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CameraPosition camera = mMap.getCameraPosition();
		if (camera == null) {
			return;
		}
		// Degrees scale evenly to pixels: 256 dp for 360 degrees at zoom 0, doubling per zoom level.
		double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360 * getResources().getDisplayMetrics().density;
		for (Marker marker : mMap.getMapScreenMarkers()) {
			LatLng position = marker.getPosition();
			if (position == null) {
				continue;
			}
			// Latitude is scaled like longitude, without the Mercator stretch of AMap's map.
			// Vertical offsets therefore come out smaller here by about the secant of the
			// latitude, about 1.15 at 30 degrees.
			float x = getWidth() / 2f + (float) ((position.longitude - camera.target.longitude) * pixelsPerDegree);
			float y = getHeight() / 2f - (float) ((position.latitude - camera.target.latitude) * pixelsPerDegree);
			MarkerOptions options = marker.getOptions();
			Bitmap icon = options.getIcon().getBitmap();
			float top = y - options.getAnchorV() * icon.getHeight();
			canvas.drawBitmap(icon, x - options.getAnchorU() * icon.getWidth(), top, null);
			if (marker.isInfoWindowShown()) {
				float line = top - mTextPaint.descent();
				for (String text : new String[] {marker.getSnippet(), marker.getTitle()}) {
					if (text != null) {
						canvas.drawText(text, x, line, mTextPaint);
						line -= mTextPaint.getFontSpacing();
					}
				}
			}
		}
	}
}
