/*
 * Keeps one shared partial wake lock in static fields. Acquiring is skipped while a lock is held,
 * so repeated acquires are balanced by a single release, which clears the field so the next
 * acquire creates a new lock.
 */
package com.cyrelio.PincheApp.receiver;

import android.content.Context;
import android.os.PowerManager;

public class AlarmWakeLock {

	private static PowerManager.WakeLock wl;
	private static PowerManager pm;

	public static void acquireCPULock(Context context) {

		if (wl == null) {
			pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "oo");
			wl.acquire();
		}
	}

	public static void releaseCPULock() {
		if (wl != null) {
			wl.release();
			wl = null;
		}
	}
}
