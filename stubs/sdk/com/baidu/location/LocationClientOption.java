// Stand-in for the Baidu location SDK, which no registry serves: after start() it reports the location a run or test set with setLocation, and nothing when none was set.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}
}
