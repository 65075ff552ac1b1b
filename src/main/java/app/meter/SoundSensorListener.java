package app.meter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.SoundPool;
import android.widget.TextView;

import app.screenshot.SensorConfig;
import app.screenshot.SoundPlayer;

import java.text.DecimalFormat;

import kr.dradavan.sound.DialogVibration;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;
import kr.dradavan.sound.VibrationView;

/**
 * Turns per-axis sensor changes into a level clamped to 0–127, producing one level each time at
 * least config.windowMillis milliseconds have built up.
 */
public final class SoundSensorListener implements SensorEventListener {
	public final SensorConfig config;
	public final DeltaWindow[] windows;
	public final float[] deltas = new float[3];
	public float changeSum;
	public long windowTime, lastTime = System.currentTimeMillis();
	
	public SoundSensorListener(SensorConfig sensorConfig) {
		config = sensorConfig;
		windows = new DeltaWindow[] {new DeltaWindow(), new DeltaWindow(), new DeltaWindow()};
		changeSum = 0;
		windowTime = 0;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent sensorEvent) {
		// Each axis has its own window, so each delta is the absolute change from that axis's
		// previous value. The first event on an axis gives 0.
		deltas[0] = DeltaWindow.filter(windows[0], sensorEvent.values[0]);
		deltas[1] = DeltaWindow.filter(windows[1], sensorEvent.values[1]);
		deltas[2] = DeltaWindow.filter(windows[2], sensorEvent.values[2]);
		// changeSum sums the change magnitudes of every event in the current window.
		changeSum += (float) Math.sqrt(deltas[0] * deltas[0] + deltas[1] * deltas[1] + deltas[2] * deltas[2]);

		// Sampling by system time
		long currentTime = System.currentTimeMillis();
		// lastTime moves forward by the elapsed time, so it ends up equal to currentTime.
		// windowTime builds up the length of the window.
		long elapsed = currentTime - lastTime;
		lastTime += elapsed;
		windowTime += elapsed;
		
		// Example: changeSum 50 over windowTime 200 ms gives a gain of 250 per second before the
		// log step.
		if (windowTime >= config.windowMillis) {
			// sum per second
			config.level = changeSum * 1000 / windowTime;
			
			VibrationView view;
			if (SmartSound.invalidateNeeded) {
				TextView levelText = DialogVibration.amplitudeLevel1;
				if (levelText != null) {
					int level = (int) config.level;
					// Values from 1000 upward get grouping separators, for example 12,345.
					levelText.setText(level < 1000 ? Integer.toString(level) : new DecimalFormat("#,###").format(level));
					DialogVibration.amplitudeLevel2.setText(String.format("%s %d = (%d %s%d)", config.context.getString(R.string.vibration_db2), SmartSound.vibCalibrate + 30, 30, (SmartSound.vibCalibrate >= 0) ? "+" : "", SmartSound.vibCalibrate));
				}
			}
						
			// convert to a logarithmic level
			config.level = (float) ((SmartSound.vibCalibrate + 30) * Math.log10(config.level + 1)) + SmartSound.vibBaseline;
			// Example: calibration 0 and offset 0 give 30·log10(999+1) = 90 for a gain of 999. The
			// result is then clamped to 0–127.
			if (config.level > 127) {
				config.level = 127;
			} else if (config.level < 0) {
				config.level = 0;
			}
			
			if ((view = config.vibrationView) != null) {				
				if (view.isRunning) {
					if (SmartSound.alarmVib && config.level >= SmartSound.beepLevelVib) {
						SoundPlayer player = config.soundPlayer;
						if (player != null) {
							// play the alarm sound at most every 120 ms
							long now = System.currentTimeMillis();
							// elapsed is reset only when a sound is actually played. While the
							// pool or sound id is missing, it keeps growing.
							long passed = now - player.startTime;
							player.startTime += passed;
							player.lastPlayTime += passed;
							if (player.lastPlayTime >= 120) {
								SoundPool pool = player.pool;
								if (pool != null && player.streamIds[7] >= 0) {
									player.lastStreamId = pool.play(player.streamIds[7], 1.0F, 1.0F, 0, 0, 1.0F);
									player.lastPlayTime = 0;
								}
							}
						}
					}
					
					view.currentValue = config.level;
					if (view.currentValue > view.maxValue) {
						view.maxValue = view.currentValue;
					}
					// Levels below 2 are left out of the running mean. Example: avg 50 over 3
					// samples plus a level of 70 gives (150+70)/4 = 55.
					if (view.currentValue >= 2.0F) {
						view.meanValue = (view.meanValue * view.sampleCount + view.currentValue)
								 / (view.sampleCount + 1);
						view.sampleCount++;
					}
					
					// The histogram skips zero levels, but the CSV buffer gets every window,
					// including 0.
					if (config.level > 0) {
						SmartSound.histogram.addLevel(Math.round(config.level));
					}
					SmartSound.levelLog.addSample(Math.round(config.level));
					
					// ring buffer of recent levels
					WaveformPath history = view.waveform;
					// The index moves before the write. filled turns true on the first wrap and
					// stays true.
					history.count++;
					if (history.count > history.values.length - 1) {
						history.count = 0;
						history.smooth = true;
					}
					history.values[history.count] = view.currentValue;
					view.levelChart.addAmplitude(Math.round(config.level), 1);
					
					config.vibrationView.postInvalidate();
				}
					
			}
			// The window resets whenever it closes, even when there is no view or measuring is
			// off.
			windowTime = 0;
			changeSum = 0;
		}
	}
}
