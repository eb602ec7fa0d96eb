/*
 * Shows one location on an AMap 2D map, centred at zoom 15, with a red marker whose info window
 * shows the given name and address. The MapView's lifecycle is forwarded by hand: onCreate when
 * the view is bound, then resume, pause, destroy and state saving from the matching page
 * callbacks. The map object is fetched in doPageActivityCreated. Two static helpers convert
 * between the services LatLonPoint type and the map LatLng type.
 */
package com.syravan.sadami.page;

import android.os.Bundle;
import android.util.Pair;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.R;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;

public class MapPage extends BackableHeaderPage {
	
	private double latitude;
	private double longitude;
	private MapView mMapView;
	private AMap aMap;
	private Marker regeoMarker;
	private Marker geoMarker;
	private String corperationName;
	private String address;

	public MapPage(RFragmentActivity fragmentActivity,double latitude,double longitude,String corperationName,String address) {
		super(fragmentActivity);
		this.latitude = latitude;
		this.longitude = longitude;
		this.corperationName = corperationName;
		this.address = address;
	}

	@Override
	public int getResource() {
		return R.layout.map;
	}

	@Override
	protected void doPageCreateView() {
		mMapView = (MapView) findViewById(R.id.map);
		// Null gives the view no saved state, so each creation starts from a fresh map.
		mMapView.onCreate(null);
	}

	@Override
	protected void doPageActivityCreated() {
		// Only fetching the map is guarded; the camera move and marker creation below run on every
		// call.
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 地图模式可选类型：MAP_TYPE_NORMAL,MAP_TYPE_SATELLITE,MAP_TYPE_NIGHT
		}
		
        // Animates to the point at zoom level 15 instead of jumping there.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(new LatLonPoint(latitude, longitude)), 15));
        
        MarkerOptions markerOption = new MarkerOptions();
		// An anchor of 0.5, 0.5 centres the icon on the coordinate instead of placing its bottom
		// edge there.
		markerOption.anchor(0.5f, 0.5f);
		markerOption.title(corperationName).snippet(address);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		regeoMarker = aMap.addMarker(markerOption);
		// The options never got a position, so it is set after addMarker; showInfoWindow then
		// opens the title and snippet at once.
		regeoMarker.setPosition(convertToLatLng(new LatLonPoint(latitude, longitude)));
		regeoMarker.showInfoWindow();
	}

	@Override
	protected void doResume() {
		super.doResume();
		mMapView.onResume();
	}

	@Override
	protected void doPause() {
		super.doPause();
		mMapView.onPause();
	}

	@Override
	protected void doPageDestroy() {
		mMapView.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The base state is saved first, then the map view adds its own to the same bundle.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getBackableHeaderFragment(this)));
		return fragments;
	}

	/**
	 * Both helpers copy latitude and longitude field by field, so converting one way and back
	 * keeps the same values.
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	} 

	@Override
	public String getTitle() {
		return "位置";
	}

}
