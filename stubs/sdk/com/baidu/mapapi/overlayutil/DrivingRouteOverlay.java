// Stand-in for the Baidu Map SDK overlay helpers: keeps its route line and adds markers for its start and end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine line;

	public DrivingRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(DrivingRouteLine line) {
		this.line = line;
	}

	/** The start marker's icon; null keeps the default. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end marker's icon; null keeps the default. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/**
	 * Only start and end markers here, unlike Baidu's overlay, which also draws the route
	 * polyline.
	 */
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line != null) {
			options.add(new MarkerOptions().position(line.start).icon(getStartMarker()));
			options.add(new MarkerOptions().position(line.end).icon(getTerminalMarker()));
		}
		return options;
	}
}
