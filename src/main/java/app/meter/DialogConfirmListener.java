/*
 * Positive-button listener whose mode picks the action and how first and second are read. Mode 0
 * takes the checked radio button of a baseline dialog and stores the matching value in
 * SmartSound.vibBaseline and the "vibration0" preference. Any other mode clears all preferences
 * except six keys, then shows a toast and closes the PrefActivity.
 */
package app.meter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RadioGroup;
import android.widget.Toast;

import kr.dradavan.sound.DialogVibration;
import kr.dradavan.sound.PrefActivity;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final Activity activity;
	/**
	 * The meaning of first and second depends on mode: a RadioGroup and an int[] of baselines for
	 * mode 0, and a SharedPreferences and its Editor otherwise.
	 */
	public final Object first;
	public final Object second;

	public DialogConfirmListener(final Activity _activity, final Object _first, final Object _second, final int _mode) {
		mode = _mode;
		activity = _activity;
		first = _first;
		second = _second;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (mode) {
		case 0: // baseline
			final RadioGroup rg1 = (RadioGroup) first;
			// The checked button id is used directly as the array index, so button ids must run
			// from 0 to length-1; with nothing checked the id is -1 and the access throws.
			int id1 = rg1.getCheckedRadioButtonId();
			int value = ((int[]) second)[id1];
			SmartSound.vibBaseline = value;

			// This local shadows the field and casts it, so mode 0 requires a DialogVibration.
			DialogVibration activity = (DialogVibration) this.activity;
			activity.editor.putString("vibration0", Integer.toString(value));
			activity.editor.apply();

			// An IllegalArgumentException from dismiss is logged, not rethrown.
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		default: // reset, keeping a few settings
			final SharedPreferences sp= (SharedPreferences) first;
			// The six kept values are read before clear(); if a key is missing, the default given
			// here is what gets written back.
			boolean smartcheck = sp.getBoolean("smartcheck", false);
			int smartcount = sp.getInt("smartcount", 0);
			boolean smartcomment = sp.getBoolean("smartcomment", true);

			String smartconnect = sp.getString("smartconnect", "");
			String smartcountry = sp.getString("smartcountry", "");
			String meterkind = sp.getString("meterkind", "0");

			final SharedPreferences.Editor prefs= (SharedPreferences.Editor) second;
			// SharedPreferences.Editor applies clear() before any puts in the same edit, so the
			// re-added keys survive the single apply().
			prefs.clear();
			prefs.putBoolean("smartcheck", smartcheck);
			prefs.putInt("smartcount", smartcount);
			prefs.putBoolean("smartcomment", smartcomment);

			prefs.putString("smartconnect", smartconnect);
			prefs.putString("smartcountry", smartcountry);
			prefs.putString("meterkind", meterkind);
			prefs.apply();

			PrefActivity act = (PrefActivity) this.activity;
			Toast.makeText(act, act.getString(R.string.reset_ok), Toast.LENGTH_SHORT).show();
			// Finishing means the reset activity closes right after the toast.
			act.finish();
			break;
		}
	}
}
