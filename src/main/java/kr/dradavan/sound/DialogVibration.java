package kr.dradavan.sound;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.screenshot.VibrationCalibrateClickListener;

/**
 * Calibration dialog of the vibration meter: the offset, the baseline picker, and the live sensor
 * sum with its formula.
 */
public class DialogVibration extends AppCompatActivity
{
	/**
	 * The accelerometer listener writes the sensor sum and the formula here while the dialog is up.
	 */
	public static TextView amplitudeLevel1, amplitudeLevel2;
	public EditText calibrateText;
	public SharedPreferences.Editor editor;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_vibration);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		calibrateText = findViewById(R.id.calibrate_text);
		calibrateText.setText(prefs.getString("vibcalibrate", "0"));
		amplitudeLevel1 = findViewById(R.id.amplitude_level1);
		amplitudeLevel2 = findViewById(R.id.amplitude_level2);
		SmartSound.invalidateNeeded = true;
		findViewById(R.id.button_ok).setOnClickListener(new VibrationCalibrateClickListener(this, 0));
		findViewById(R.id.button_cancel).setOnClickListener(new VibrationCalibrateClickListener(this, 1));
		findViewById(R.id.button_baseline).setOnClickListener(new VibrationCalibrateClickListener(this, 2));
	}

	@Override
	protected final void onDestroy()
	{
		super.onDestroy();
		amplitudeLevel1 = amplitudeLevel2 = null;
	}
}
