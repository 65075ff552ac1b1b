/*
 * Preference-change listener that turns a chosen duration value into its list position. Mode 0
 * updates durationSound and any other mode durationVib; both use the same value table and show the
 * selected entry as the summary.
 */
package app.meter;

import android.preference.Preference;

import kr.dradavan.sound.PrefActivity;

// maps the chosen time value to its list index and updates the summary
public final class PrefChangeListener implements Preference.OnPreferenceChangeListener {

	public final int mode;
	public final PrefActivity prefActivity;

	public PrefChangeListener(final PrefActivity _activity, final int _mode) {
		mode = _mode;
		prefActivity = _activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		switch (mode) {
		case 0:
			// A non-numeric value throws NumberFormatException out of the listener.
			int current= Integer.parseInt(newValue.toString());

			int numInt= 0;

			// Values map in ascending order to indices 0 to 7, e.g. 18000 gives 5; a value not
			// listed leaves index 0.
			switch (current) {
			case 3000:
				numInt= 3;
				break;
			case 9000:
				numInt= 4;
				break;
			case 18000:
				numInt= 5;
				break;
			case 36000:
				numInt= 6;
				break;
			case 72000:
				numInt= 7;
				break;
			case 1500:
				numInt= 2;
				break;
			case 600:
				numInt= 1;
				break;
			case 150:
				numInt= 0;
				break;
			}

			// The summary shows the label of the entry just selected.
			prefActivity.durationSound.setValueIndex(numInt);
			prefActivity.durationSound.setSummary(prefActivity.durationSound.getEntry());
			break;
		default:
			// Same table as mode 0, applied to durationVib.
			int current1= Integer.parseInt(newValue.toString());

			int numInt1= 0;

			switch (current1) {
			case 3000:
				numInt1= 3;
				break;
			case 9000:
				numInt1= 4;
				break;
			case 18000:
				numInt1= 5;
				break;
			case 36000:
				numInt1= 6;
				break;
			case 72000:
				numInt1= 7;
				break;
			case 1500:
				numInt1= 2;
				break;
			case 600:
				numInt1= 1;
				break;
			case 150:
				numInt1= 0;
				break;
			}

			prefActivity.durationVib.setValueIndex(numInt1);
			prefActivity.durationVib.setSummary(prefActivity.durationVib.getEntry());
			break;
		}
		// Returning true lets the preference store the new value.
		return true;
	}
}
