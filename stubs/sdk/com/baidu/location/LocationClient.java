// Stand-in for the Baidu location SDK, which no registry serves: after start() it reports the location a run or test set with setLocation, and nothing when none was set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation location;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Where this device is, as a run or test says; null for nowhere. */
	public static void setLocation(BDLocation where) {
		location = where;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final BDLocation where = location;
		if (where == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(where);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
