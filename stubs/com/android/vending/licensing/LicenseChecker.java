// Stand-in for Google's licensing library (not served by any registry). There is no licensing
// server here: every check is refused as not licensed.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	/** The server's "not licensed" response code. */
	public static final int NOT_LICENSED = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/** Answers on the main thread, as the real service's reply arrives: always not licensed. */
	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(() -> callback.dontAllow(NOT_LICENSED));
	}

	public synchronized void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
