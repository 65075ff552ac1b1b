/*
 * Converts microphone readings into a sound level on a 0 to 127 scale and pushes it into the meter
 * view and the shared SmartSound histogram and level log. startRecording must create the recorder
 * first; until it exists, updateLevel returns without effect because the amplitude reads as 0.
 * getCurrentAmplitude smooths raw readings through the AmplitudeBuffer, whose samples array must
 * already be allocated. The calibration offset lives in static SmartSound state, may be set here
 * automatically, and is persisted to preferences.
 */
package app.meter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import kr.dradavan.sound.DialogSound;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;
import kr.dradavan.sound.SoundView;

public final class MicMonitor {

    public Context context;
    public MediaRecorder recorder;
    public SoundView view;
    public AmplitudeBuffer buffer;
    public int quietCount;

    public final void updateLevel() {
        float amp     = 0.0F;
        float db      = 0.0F;
        float level   = 0.0F;
        int   newCalibrate;

        amp = getCurrentAmplitude();

        // A zero amplitude (no recorder or a silent reading) returns early, which also keeps log10
        // away from zero.
        if (amp <= 0.0F) {
            return;
        }
        // Amplitude to decibels: 1000 gives 20 × 3 = 60.
        db = (float) (20.0 * Math.log10(amp));

        // apply calibration slope
        if (SmartSound.calibrationBase > 0 && SmartSound.calibrationGain != 0) {
            // Stretches the value around the base; with base 50 and gain 0.1, 60 dB becomes 60 +
            // 10 × 0.1 = 61.
            db = db + (db - SmartSound.calibrationBase) * SmartSound.calibrationGain;
        }

        // for DEBUG
        if (SmartSound.debugMode && (DialogSound.amplitudeView != null)) {
            DialogSound.amplitudeView.setText(UiUtils.numberFormat.format((int) amp));
            DialogSound.dbView.setText(String.format("%s = (%d %s%d) dB", context.getString(R.string.sound_db2), Math.round(db), (SmartSound.calibration >= 0 ? "+" : ""), SmartSound.calibration));
        }

        level = db + SmartSound.calibration;

        // Clamped so the level stays within 0 to 127 for every consumer below.
        if (level <= 0) {
            level = 0;
        } else if (level > 127) {
            level = 127;
        }

        // Automatic calibration runs only while no offset is set. After 20 consecutive readings
        // under 10, the offset becomes 25 minus the level, truncated; a level of 4.3 gives (int)
        // 20.7 = 20. Because the level is under 10, the offset is at least 15, so this branch is
        // not entered again.
        if (level < 10 && SmartSound.calibration == 0) {
            quietCount++;

            if (quietCount == 20) {
                newCalibrate = (int) (25 - level);
                SmartSound.calibration = SmartSound.calibration + newCalibrate;

                SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor2 = prefs2.edit();
                editor2.putString("soundcalibrate", Integer.toString(SmartSound.calibration));
                editor2.apply();

                Toast.makeText(context, "Calibration added=" + newCalibrate, Toast.LENGTH_LONG).show();
            }
        } else {
            // Any louder reading, or an offset that is already set, restarts the quiet count.
            quietCount = 0;
        }

        if (view != null && view.running) {
            view.level = level;
            view.levelText = Integer.toString(Math.round(level));

            // A reading that sets a new maximum is not checked against the minimum; after a reset
            // both start at the same level.
            if (level > view.maxLevel) {
                view.maxLevel = level;
                view.maxText = Integer.toString(Math.round(view.maxLevel));
            } else if (level < view.minLevel) {
                view.minLevel = level;
                view.minText = Integer.toString(Math.round(view.minLevel));
            }

            // Averages in power rather than in dB: the old average, weighted by sampleCount, and
            // the new level are turned into powers, averaged and converted back. With one sample
            // at 60 and a new level of 70, (10^6 + 10^7) / 2 = 5.5 × 10^6, which is about 67.4 dB.
            view.avgLevel = (float) (10 * Math.log10((view.sampleCount * Math.pow(10, view.avgLevel / 10.0F) + Math.pow(10, level / 10.0F)) / (view.sampleCount + 1)));
            view.avgText = UiUtils.decimalFormat.format(view.avgLevel);

            view.sampleCount++;

            // The histogram, the log and the chart all receive the rounded level.
            SmartSound.histogram.add(Math.round(level));
            SmartSound.levelLog.addSample(Math.round(level));
            view.levelChart.addSample(Math.round(view.level), 0);

            // postInvalidate may be called off the UI thread and requests a redraw.
            view.postInvalidate();  //update level chart
        }
    }

    /**
     * Returns the mean of the buffer after storing the current recorder reading, or 0 when there
     * is no recorder or the reading is 0; in that case the buffer is left unchanged.
     */
    private float getCurrentAmplitude() {
        float ret = 0;
        float[] samples = null;

        if (recorder != null) {
            samples = buffer.samples;

            float maxamp = recorder.getMaxAmplitude();

            if (maxamp != 0) {
                // The index advances before the write and wraps at the end, so a fresh buffer with
                // index 0 fills slot 1 first.
                if (++buffer.index > samples.length - 1) buffer.index = 0;
                samples[buffer.index] = maxamp;

                for (float sample : samples) {
                    // Empty slots count as the current reading, and only the loop variable
                    // changes; with slots [0, 800, 0, 0] and a reading of 800, the mean is 800
                    // rather than 200.
                    if (sample == 0) sample = maxamp;
                    ret += sample;
                }

                ret = ret / samples.length;
            }
        }

        return ret;
    }

    public final void startRecording() {
        Context context = this.context;
        // A recorder is created only when none exists; if one already exists, this call does
        // nothing.
        if (this.recorder == null) {
            try {
                this.recorder = new MediaRecorder();
                this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                if (Build.VERSION.SDK_INT >= 28) {
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                } else {
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                }

                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // Output goes to /dev/null because only getMaxAmplitude is read, never the
                // recording.
                recorder.setOutputFile("/dev/null");
                recorder.prepare();
                recorder.start();
            } catch (Exception exception) {
                exception.printStackTrace();
                // Released and cleared so that a later call tries again.
                if (this.recorder != null) this.recorder.release();
                this.recorder = null;
                // The mic-busy toast and a 150 ms vibration happen only when RECORD_AUDIO is
                // granted; without the permission, the failure is only printed.
                if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0) {
                    String micMSG = context.getString(R.string.mic_busy_error);
                    DecimalFormat decimalFormat = UiUtils.numberFormat;
                    Toast.makeText(context, micMSG, Toast.LENGTH_LONG).show();
                    try {
                        Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                        if (Build.VERSION.SDK_INT >= 26) {
                            VibrationHelper.vibrateWith(vibrator, VibrationHelper.oneShotEffect(150));
                        } else {
                            vibrator.vibrate(150);
                        }
                    } catch (RuntimeException runtimeException) {
                        runtimeException.printStackTrace();
                    }
                }

            }
        }
    }
}
