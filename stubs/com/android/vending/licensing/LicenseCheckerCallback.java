// Stand-in for Google's licensing library (not served by any registry): the callback type only.
package com.android.vending.licensing;

/** Receives the answer of LicenseChecker.checkAccess. reason is the licensing server's response code. */
public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
