/*
 * Builds the settings screen from R.xml.preferences and attaches listeners to its entries. The two
 * chart-length lists get IntervalPrefChangeListener with kinds 0 and 1. The terms and reset
 * entries get PrefClickListener with kinds 0 and 1. An OK button is added below the list. Whatever
 * dialog id is asked for, onCreateDialog returns the same reset confirmation, whose positive
 * button gets the default preferences and an editor on them.
 */
package kr.dradavan.sound;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Button;

import app.screenshot.DismissClickListener;
import app.screenshot.IntervalPrefChangeListener;
import app.screenshot.PrefClickListener;
import app.screenshot.PrefDialogClickListener;
import app.screenshot.ViewActionClickListener;

/**
 * Settings: chart lengths, the vibration alarm, display options, the terms page and reset-all.
 */
@SuppressWarnings("deprecation")
public class PrefActivity extends PreferenceActivity
{
	public ListPreference durationSound, durationVib;

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// These keys must match those in R.xml.preferences: an unknown key makes findPreference
		// return null, and the listener calls below would then throw.
		durationSound = (ListPreference) findPreference("duration_sound");
		durationVib = (ListPreference) findPreference("duration_vib");
		durationSound.setOnPreferenceChangeListener(new IntervalPrefChangeListener(this, 0));
		durationVib.setOnPreferenceChangeListener(new IntervalPrefChangeListener(this, 1));
		findPreference("terms").setOnPreferenceClickListener(new PrefClickListener(this, 0));
		findPreference("reset").setOnPreferenceClickListener(new PrefClickListener(this, 1));

		// The button is a list footer, so it sits after the last preference and scrolls with the
		// list instead of staying fixed on screen.
		Button close = new Button(this);
		close.setText(R.string.ok);
		close.setOnClickListener(new ViewActionClickListener(this, 0));
		getListView().addFooterView(close);
	}

	/**
	 * Dialog 0 confirms the reset of all settings.
	 */
	@Override
	protected final Dialog onCreateDialog(int id)
	{
		// Each call creates a new editor, so every confirmation dialog writes through its own
		// editor.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return new AlertDialog.Builder(this).setTitle(R.string.reset_msg_0).setMessage(R.string.reset_msg_1)
				.setPositiveButton(R.string.ok, new PrefDialogClickListener(this, prefs, prefs.edit(), 1))
				.setNegativeButton(R.string.cancel, new DismissClickListener(0)).create();
	}
}
