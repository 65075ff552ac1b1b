package kr.dradavan.sound;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.screenshot.SoundCalibrateClickListener;

/**
 * Calibration dialog of the sound meter: the dB offset, with the live amplitude and level.
 */
public class DialogSound extends AppCompatActivity
{
	/**
	 * MicRecorder writes the raw amplitude and the calibrated level here while the dialog is up.
	 */
	public static TextView amplitudeLevel1, amplitudeLevel2;
	public EditText calibrateText;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sound);
		calibrateText = findViewById(R.id.calibrate_text);
		calibrateText.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("soundcalibrate", "0"));
		amplitudeLevel1 = findViewById(R.id.amplitude_level1);
		amplitudeLevel2 = findViewById(R.id.amplitude_level2);
		SmartSound.invalidateNeeded = true;
		findViewById(R.id.button_ok).setOnClickListener(new SoundCalibrateClickListener(this, 0));
		findViewById(R.id.button_cancel).setOnClickListener(new SoundCalibrateClickListener(this, 1));
	}

	@Override
	protected final void onDestroy()
	{
		super.onDestroy();
		amplitudeLevel1 = amplitudeLevel2 = null;
	}
}
