// Stand-in for the Baidu Map SDK search, which no registry serves: it answers through the listener on the main thread and finds nothing.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
	public final LatLng start;
	public final LatLng end;

	public DrivingRouteLine(LatLng start, LatLng end) {
		this.start = start;
		this.end = end;
	}
}
