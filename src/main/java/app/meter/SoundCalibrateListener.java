/*
 * Click listener for the sound calibration screen. Mode 0 parses the typed offset, clamps it to
 * -40 to 40, stores it as the "soundcalibrate" string preference and closes the screen; other
 * modes only close it.
 */
package app.meter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import kr.dradavan.sound.DialogSound;

public final class SoundCalibrateListener implements View.OnClickListener {

	public final int mode;
	public final DialogSound dialog;

	public SoundCalibrateListener(final DialogSound _dialog, final int _mode) {
		mode = _mode;
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {
		switch (mode) {
		case 0: // input calibrate
			int calibrate = 0;

			try {
				// An empty field leaves calibrate at 0, so 0 is saved.
				if (dialog.calibrateText.getText().length() > 0) {
					calibrate = Integer.parseInt(dialog.calibrateText.getText().toString());
				}
				// Example: 55 becomes 40 and -70 becomes -40.
				calibrate = (calibrate > 40) ? 40 : ((calibrate < -40) ? -40 : calibrate);

				SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(dialog).edit();
				sharedPref.putString("soundcalibrate", Integer.toString(calibrate));
				sharedPref.apply();
			} catch (NumberFormatException e) {
				// Text that is not an integer saves nothing and only shows this toast.
				Toast.makeText(dialog, "input ONLY Number!!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				// The screen closes whether or not the value was saved.
				dialog.finish();
			}
			break;
		default:
			dialog.finish();
			break;
		}
	}
}
