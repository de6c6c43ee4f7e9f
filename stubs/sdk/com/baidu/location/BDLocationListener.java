// Stand-in for the Baidu location SDK, which no registry serves: after start() it reports the location a run or test set with setLocation, and nothing when none was set.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
