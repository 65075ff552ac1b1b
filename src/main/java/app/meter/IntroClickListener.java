/*
 * Button listener for the LicenseCheck activity. Mode 0 opens a help web page, mode 1 opens the
 * app's store listing, and any other mode does neither. In every mode the activity is then
 * finished.
 */
package app.meter;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kr.dradavan.sound.LicenseCheck;

public final class IntroClickListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final LicenseCheck introActivity;

	public IntroClickListener(final LicenseCheck _activity, final int _mode) {
		mode = _mode;
		introActivity = _activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (mode) {
		case 0: // license help page
			Intent webIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://blog.example/2012/05/instructions-on-googles-license-problem.html"));
			try {
				introActivity.startActivity(webIntent);
			} catch (ActivityNotFoundException e) {
				// If no app can handle the intent, the failure is logged and the activity still
				// finishes.
				e.printStackTrace();
			}
			introActivity.finish();
			break;
		case 1: // market
			// The listing is addressed by the running app's package name through a market: URI.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + introActivity.getPackageName()));
			try {
				introActivity.startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			introActivity.finish();
			break;
		default:
			introActivity.finish();
			break;
		}
	}
}
