// Stand-in for the Baidu Map SDK, which no registry serves: holds what it is given and draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void clear() {
		overlays.clear();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	/**
	 * The listener is dropped, so no marker click ever reaches it, unlike the Baidu SDK.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}
}
