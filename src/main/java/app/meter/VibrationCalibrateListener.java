/*
 * Click listener for the vibration calibration screen. Mode 0 saves a typed offset clamped to -15
 * to 30 as "vibcalibrate", and mode 1 only closes the screen. Any other mode builds a 17-choice
 * baseline dialog. That dialog's OK button is handled by DialogConfirmListener mode 0 and its
 * Cancel button by DismissListener mode 0.
 */
package app.meter;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import kr.dradavan.sound.DialogVibration;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public final class VibrationCalibrateListener implements View.OnClickListener {

	public final int mode;
	public final DialogVibration dialog;

	public VibrationCalibrateListener(final DialogVibration _dialog, final int _mode) {
		mode = _mode;
		dialog = _dialog;
	}

	@Override
	public void onClick(View v) {

		switch (mode) {
		case 0: // input calibrate
			int calibrate = 0;

			try {
				if (dialog.calibrateText.getText().toString().length() > 0) {
					calibrate = Integer.parseInt(dialog.calibrateText.getText().toString());
				}
				// Example: 45 becomes 30 and -20 becomes -15; an empty field saves 0.
				calibrate = (calibrate > 30) ? 30 : ((calibrate < -15) ? -15 : calibrate);

				SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(dialog).edit();
				sharedPref.putString("vibcalibrate", Integer.toString(calibrate));
				sharedPref.apply();
			} catch (NumberFormatException e) {
				// Non-integer input saves nothing; the finally block still closes the screen.
				Toast.makeText(dialog, "input ONLY Number!!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} finally {
				dialog.finish();
			}
			break;
		case 1:
			dialog.finish();
			break;
		default:

			// The theme is set before any views are created, so the dialog is built with it.
			dialog.setTheme(R.style.MyTheme_LIGHT);

			// Each label is its baseline divided by ten, e.g. -35 shows as "-3.5"; values and
			// baselines must stay parallel and in the same order.
			final String values[]= {"0.0", "-0.3", "-0.6", "-0.9", "-1.2", "-1.5", "-1.8", "-2.1", "-2.4",
						"-2.7", "-3.0", "-3.5", "-4.0", "-4.5", "-5.0", "-5.5", "-6.0"};

			final int[] baselines= { 0, -3, -6, -9, -12, -15, -18, -21, -24, -27, -30, -35, -40, -45, -50, -55, -60 };

			final ScrollView scroll = new ScrollView(dialog);
			final LinearLayout linearLayout = new LinearLayout(dialog);
			scroll.addView(linearLayout);

			final AlertDialog.Builder alertDlg= new AlertDialog.Builder(dialog);
			alertDlg.setView(scroll);
			alertDlg.setTitle(R.string.pref_baseline);
			alertDlg.setIcon(R.drawable.drawer_calibrate);

			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setPadding(40, 10, 20, 10);

			// set summary
			final TextView summary= new TextView(dialog);
			summary.setText(R.string.pref_baseline_summary);
			linearLayout.addView(summary);

			// radio group
			final RadioGroup rg= new RadioGroup(dialog);

			// The bound 17 matches the length of both arrays.
			for (int j= 0; j < 17; j++) {
				final RadioButton rb = new RadioButton(dialog);
				// Button ids equal array positions, so the confirm listener can index baselines by
				// the checked id.
				rb.setId(j);
				rb.setText(values[j]);
				rb.setTextSize(18);

				// The button matching the current SmartSound.vibBaseline is pre-checked; if
				// nothing matches, none is checked.
				if (baselines[j] == SmartSound.vibBaseline) {
					rb.setChecked(true);
				}

				rg.addView(rb);
			}

			// add radio group in linear layout
			linearLayout.addView(rg);

			// button
			alertDlg.setPositiveButton(R.string.ok, new DialogConfirmListener(dialog, rg, baselines, 0));
			alertDlg.setNegativeButton(R.string.cancel, new DismissListener(0));

			// OK hands rg and baselines to DialogConfirmListener, which saves the choice; Cancel
			// only dismisses.
			alertDlg.create().show();
			break;
		}
	}
}
