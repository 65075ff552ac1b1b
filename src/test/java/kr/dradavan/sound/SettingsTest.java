/*
 * Drives the settings screen, the calibration dialogs and the meters through Robolectric, checking
 * that each choice lands in the default shared preferences and that the next meter reads it back.
 * Preference taps go through the settings ListView, and dialogs are reached with ShadowAlertDialog
 * or by building the activity named in the drawer's started Intent. Each test starts the meter or
 * dialog it needs, acts on it, then asserts on both the stored strings and the static fields the
 * meter reads.
 */
package kr.dradavan.sound;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Meters.Microphone.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
	/**
	 * The same store the activities read and write; Robolectric builds a fresh application for
	 * each test, so it starts empty in every test.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Taps a preference in the settings list, as the user does. */
	private static void tap(PrefActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		// Finds the preference's row by identity in the adapter and clicks that row, the way a
		// touch reaches onPreferenceTreeClick.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// Idles after the click so the dialog it opens is in place before the caller looks for it.
		Meters.idle(0);
	}

	/** The calibration dialog that the drawer's "calibrate" opens. */
	private static Intent calibrate(SmartSound meter) {
		meter.navigationView.getMenu().performIdentifierAction(R.id.drawer_calibrate, 0);
		// The started activity is only recorded, not run, so callers build it themselves from this
		// Intent.
		return shadowOf(meter).getNextStartedActivity();
	}

	@Test
	public void chosenChartLengthIsStoredAndUsedByTheNextMeter() {
		PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
		tap(settings, "duration_sound");
		// The fourth list entry, which the asserts below show is stored as "3000" and labelled "10
		// min".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Meters.idle(0);
		assertEquals("3000", prefs.getString("duration_sound", ""));
		assertEquals("10 min", settings.durationSound.getEntry().toString());

		// The chart must be on for the meter to build and size levelChart.
		prefs.edit().putBoolean("issoundchart", true).commit();
		SoundView view = Meters.start(0).get().soundView;
		assertEquals(3000, SmartSound.durationSound);
		// Drawing sizes the chart, so its capacity can only be checked after this.
		Meters.draw(view);
		assertEquals(3000, view.levelChart.capacity);
	}

	@Test
	public void resetClearsAllButTheKeptKeys() {
		// smartcount and meterkind must survive the reset; issoundchart and duration_sound must be
		// removed.
		prefs.edit().putInt("smartcount", 7).putString("meterkind", "1").putBoolean("issoundchart", true).putString("duration_sound", "3000").commit();
		PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
		tap(settings, "reset");
		// The positive button confirms; a reset is only applied after it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Meters.idle(0);
		assertEquals(7, prefs.getInt("smartcount", 0));
		assertEquals("1", prefs.getString("meterkind", "0"));
		assertFalse(prefs.contains("issoundchart"));
		assertFalse(prefs.contains("duration_sound"));
		assertEquals(settings.getString(R.string.reset_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
	}

	/** Enters offset and taps OK; the system then destroys the finished dialog. */
	private static void soundDialog(ActivityController<DialogSound> dialog, String offset) {
		dialog.get().calibrateText.setText(offset);
		dialog.get().findViewById(R.id.button_ok).performClick();
		assertTrue(dialog.get().isFinishing());
		// Runs the rest of the lifecycle that finish() starts, so the next dialog built in the
		// same test starts cleanly.
		dialog.pause().stop().destroy();
	}

	@Test
	public void soundCalibrationRaisesTheReading() {
		// A stored offset of 3 turns the 60 dB that an amplitude of 1000 gives into 63.
		prefs.edit().putString("soundcalibrate", "3").commit();
		ActivityController<SmartSound> meter = Meters.start(0);
		Meters.poll(1000, 4);
		assertEquals("63", meter.get().soundView.dbText);
		ActivityController<DialogSound> dialog = Robolectric.buildActivity(DialogSound.class, calibrate(meter.get())).setup();
		// One more reading after the dialog starts, so its static amplitude labels hold a value.
		Meters.poll(1000, 1);
		assertEquals("1,000", DialogSound.amplitudeLevel1.getText().toString());
		assertEquals(dialog.get().getString(R.string.sound_db2) + " = (60 +3) dB", DialogSound.amplitudeLevel2.getText().toString());
		soundDialog(dialog, "5");
		assertEquals("5", prefs.getString("soundcalibrate", ""));
		// Pausing and resuming makes the meter reread the offset: 60 + 5 gives 65.
		meter.pause().resume();
		Meters.poll(1000, 1);
		assertEquals("65", meter.get().soundView.dbText);
	}

	@Test
	public void soundCalibrationIsClampedAndTakesOnlyNumbers() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogSound.class);
		// 99 is above the range, and the asserts show it is stored as 40.
		soundDialog(Robolectric.buildActivity(DialogSound.class, intent).setup(), "99");
		assertEquals("40", prefs.getString("soundcalibrate", ""));
		// Text that is not a number is refused with a toast and leaves the stored 40 untouched.
		soundDialog(Robolectric.buildActivity(DialogSound.class, intent).setup(), "abc");
		assertEquals("Enter only Numbers!!", ShadowToast.getTextOfLatestToast());
		assertEquals("40", prefs.getString("soundcalibrate", ""));
	}

	@Test
	public void vibrationCalibrationAndBaselineAreStored() {
		Intent intent = calibrate(Meters.start(1).get());
		assertEquals(DialogVibration.class.getName(), intent.getComponent().getClassName());
		ActivityController<DialogVibration> controller = Robolectric.buildActivity(DialogVibration.class, intent).setup();
		DialogVibration dialog = controller.get();
		dialog.findViewById(R.id.button_baseline).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The level RadioGroup is the second child of the first child of the picker's custom view.
		RadioGroup levels = (RadioGroup) ((ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).getChildAt(1);
		// check takes a button id, so this selects the button whose id is 5; the asserts show it
		// stores "-15".
		levels.check(5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Meters.idle(0);
		assertEquals("-15", prefs.getString("vibration0", ""));
		// The static baseline changes at once, without restarting the meter.
		assertEquals(-15, SmartSound.vibBaseline);

		((EditText) dialog.findViewById(R.id.calibrate_text)).setText("99");
		dialog.findViewById(R.id.button_ok).performClick();
		// As with sound, 99 is clamped, here to 30.
		assertEquals("30", prefs.getString("vibcalibrate", ""));
		controller.pause().stop().destroy();
	}
}
