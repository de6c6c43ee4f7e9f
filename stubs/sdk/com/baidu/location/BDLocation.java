// Stand-in for the Baidu location SDK, which no registry serves: after start() it reports this device's position, taken from the system property pinche.location ("lat,lng").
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
