// Stand-in for the Baidu location SDK, which no registry serves: after start() it reports the location a run or test set with setLocation, and nothing when none was set.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
