// Stand-in for the store's ARM SDK (not served by any registry): the verification callback.
package com.skt.arm;

public interface ArmListener {
	/** Called when a verification ends; ArmManager.nNetState then holds its state. */
	void a();
}
