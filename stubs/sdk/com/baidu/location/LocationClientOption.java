// Stand-in for the Baidu location SDK, which no registry serves: after start() it reports this device's position, taken from the system property pinche.location ("lat,lng").
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}
}
