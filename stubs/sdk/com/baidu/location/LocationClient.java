// Stand-in for the Baidu location SDK, which no registry serves: after start() it reports this device's position, taken from the system property pinche.location ("lat,lng").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored here, unlike the Baidu SDK, where it sets how the client locates.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		String[] at = System.getProperty("pinche.location", "39.95,116.40").split(",");
		final BDLocation where = new BDLocation(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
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
