// Stand-in for Google's licensing library (not served by any registry): the policy a
// LicenseChecker is built with. The stand-in checker never consults it.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
