// Stand-in for Google's licensing library (not served by any registry): the obfuscator a policy
// is built with. The stand-in stores nothing, so it obfuscates nothing.
package com.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
