// Stand-in for the store's ARM SDK (not served by any registry). There is no store server here:
// every verification ends in a refused state.
package com.skt.arm;

import android.content.Context;

public class ArmManager {
	/** The state of the last verification; 0 is a refusal. */
	public int nNetState = 0;

	private ArmListener listener;

	public ArmManager(Context context) {
	}

	public void a(ArmListener listener) {
		this.listener = listener;
	}

	/** Verifies appId and reports the refused state to the listener. */
	public void a(String appId) {
		nNetState = 0;
		if (listener != null)
			listener.a();
	}
}
