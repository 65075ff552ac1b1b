// Stand-in for Google's licensing library (not served by any registry): the licensing service's
// binder interface, which app.licensing.LicensingStub implements.
package com.android.vending.licensing;

public interface ILicensingService {
}
