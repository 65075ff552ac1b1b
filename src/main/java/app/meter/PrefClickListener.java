/*
 * Preference-click listener for PrefActivity: mode 0 opens the terms address from a string
 * resource in a viewer app, and any other mode shows the activity's dialog 0.
 */
package app.meter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import kr.dradavan.sound.PrefActivity;
import kr.dradavan.sound.R;

public final class PrefClickListener implements Preference.OnPreferenceClickListener {

	public final int mode;
	public final PrefActivity prefActivity;

	public PrefClickListener(final PrefActivity _activity, final int _mode) {
		mode = _mode;
		prefActivity = _activity;
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {

		switch (mode) {
		case 0: // web link
			Intent webIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(prefActivity.getString(R.string.my_homepage_terms)));
			try {
				prefActivity.startActivity(webIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default: // dialog
			prefActivity.showDialog(0);
			break;
		}

		// Returning true marks the click as handled.
		return true;
	}
}
