package app.meter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.SoundPool;
import android.widget.TextView;

import java.text.DecimalFormat;

import kr.dradavan.sound.DialogVibration;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;
import kr.dradavan.sound.VibrationView;

/**
 * Turns per-axis sensor changes into a level clamped to 0–127, producing one level each time at
 * least p.sensitivity milliseconds have built up.
 */
public final class SoundSensorListener implements SensorEventListener {
	public final DeviceCalibration p;
	public final DeltaWindow[] dv;
	public final float[] v2 = new float[3];
	public float va;
	public long eT, mT = System.currentTimeMillis();
	
	public SoundSensorListener(DeviceCalibration deviceCalibration) {
		p = deviceCalibration;
		dv = new DeltaWindow[] {new DeltaWindow(), new DeltaWindow(), new DeltaWindow()};
		va = 0;
		eT = 0;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent sensorEvent) {
		// Each axis has its own window, so each delta is the absolute change from that axis's
		// previous value. The first event on an axis gives 0.
		v2[0] = DeltaWindow.filter(dv[0], sensorEvent.values[0]);
		v2[1] = DeltaWindow.filter(dv[1], sensorEvent.values[1]);
		v2[2] = DeltaWindow.filter(dv[2], sensorEvent.values[2]);
		// va sums the change magnitudes of every event in the current window.
		va += (float) Math.sqrt(v2[0] * v2[0] + v2[1] * v2[1] + v2[2] * v2[2]);

		// Sampling by system time
		long currentTime = System.currentTimeMillis();
		// mT moves forward by the elapsed time, so it ends up equal to currentTime. eT builds up
		// the length of the window.
		long cT = currentTime - mT;
		mT += cT;
		eT += cT;
		
		// Example: va 50 over eT 200 ms gives a gain of 250 per second before the log step.
		if (eT >= p.sensitivity) {
			// sum per second
			p.gain = va * 1000 / eT;
			
			VibrationView view;
			if (SmartSound.vibrationDialogShown) {
				TextView levelText = DialogVibration.levelText;
				if (levelText != null) {
					int level = (int) p.gain;
					// Values from 1000 upward get grouping separators, for example 12,345.
					levelText.setText(level < 1000 ? Integer.toString(level) : new DecimalFormat("#,###").format(level));
					DialogVibration.formulaText.setText(String.format("%s %d = (%d %s%d)", p.context.getString(R.string.vibration_db2), SmartSound.vibrationCalibration + 30, 30, (SmartSound.vibrationCalibration >= 0) ? "+" : "", SmartSound.vibrationCalibration));
				}
			}
						
			// convert to a logarithmic level
			p.gain = (float) ((SmartSound.vibrationCalibration + 30) * Math.log10(p.gain + 1)) + SmartSound.vibrationOffset;
			// Example: calibration 0 and offset 0 give 30·log10(999+1) = 90 for a gain of 999. The
			// result is then clamped to 0–127.
			if (p.gain > 127) {
				p.gain = 127;
			} else if (p.gain < 0) {
				p.gain = 0;
			}
			
			if ((view = p.view) != null) {				
				if (view.isMeasuring) {
					if (SmartSound.alarmOn && p.gain >= SmartSound.alarmLevel) {
						SoundPlayer player = p.soundLoader;
						if (player != null) {
							// play the alarm sound at most every 120 ms
							long now = System.currentTimeMillis();
							// elapsed is reset only when a sound is actually played. While the
							// pool or sound id is missing, it keeps growing.
							long passed = now - player.lastTime;
							player.lastTime += passed;
							player.elapsed += passed;
							if (player.elapsed >= 120) {
								SoundPool pool = player.soundPool;
								if (pool != null && player.soundIds[7] >= 0) {
									player.streamId = pool.play(player.soundIds[7], 1.0F, 1.0F, 0, 0, 1.0F);
									player.elapsed = 0;
								}
							}
						}
					}
					
					view.level = p.gain;
					if (view.level > view.maxLevel) {
						view.maxLevel = view.level;
					}
					// Levels below 2 are left out of the running mean. Example: avg 50 over 3
					// samples plus a level of 70 gives (150+70)/4 = 55.
					if (view.level >= 2.0F) {
						view.avgLevel = (view.avgLevel * view.avgCount + view.level)
								 / (view.avgCount + 1);
						view.avgCount++;
					}
					
					// The histogram skips zero levels, but the CSV buffer gets every window,
					// including 0.
					if (p.gain > 0) {
						SmartSound.histogram.addLevel(Math.round(p.gain));
					}
					SmartSound.csvRecorder.addSample(Math.round(p.gain));
					
					// ring buffer of recent levels
					LevelHistory history = view.levelHistory;
					// The index moves before the write. filled turns true on the first wrap and
					// stays true.
					history.index++;
					if (history.index > history.values.length - 1) {
						history.index = 0;
						history.filled = true;
					}
					history.values[history.index] = view.level;
					view.levelChart.addValue(Math.round(p.gain), 1);
					
					p.view.postInvalidate();
				}
					
			}
			// The window resets whenever it closes, even when there is no view or measuring is
			// off.
			eT = 0;
			va = 0;
		}
	}
}
