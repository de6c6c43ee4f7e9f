// Stand-in for the Baidu wallet payment service (billing is not rebuilt here): every payment
// answers unpaid, unless a test's own call to approveNextPayment() lets the next one through.
package com.baidu.wallet;

import android.os.Handler;
import android.os.Looper;

public class WalletPay {
	public interface Callback {
		void onResult(boolean paid);
	}

	private static boolean approveNext;

	/** For tests only: the next payment succeeds. */
	public static void approveNextPayment() {
		approveNext = true;
	}

	public static void pay(long orderId, double amount, final Callback callback) {
		final boolean paid = approveNext;
		approveNext = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(paid);
			}
		});
	}
}
