// Stand-in for the Baidu location SDK, which no registry serves: after start() it reports this device's position, taken from the system property pinche.location ("lat,lng").
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
