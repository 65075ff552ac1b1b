/*
 * Abstract Binder base for ILicensingService, defining only DEFAULT_VALUE, which is 0.
 */
package app.licensing;

import android.os.Binder;

import com.android.vending.licensing.ILicensingService;

public abstract class LicensingStub extends Binder implements ILicensingService {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
  }
}
