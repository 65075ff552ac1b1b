/*
 * Measures sound level from the microphone. startRecording opens a MediaRecorder on the mic that
 * writes to /dev/null, so only its peak amplitude is used. updateLevel, called repeatedly
 * afterwards, turns each peak into a smoothed decibel level. That level is shaped by SmartSound's
 * static baseline, gap and calibration, clamped, and pushed to the dialog text, the SoundView, the
 * histogram and the level log. While recorder is null, updateLevel does nothing.
 */
package app.screenshot;

import app.meter.UiUtils;
import app.meter.VibrationHelper;
import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import kr.dradavan.sound.DialogSound;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;
import kr.dradavan.sound.SoundView;

public final class MicRecorder {
    public Context context;
    public MediaRecorder recorder;
    public AmplitudeBuffer buffer;
    public SoundView view;
    /**
     * Counts back-to-back readings below 10 dB made while no calibration is set; any other reading
     * resets it.
     */
    public int quietCount;

    public final void updateLevel() {
        Context ctx = context;
        float average = 0.0F;
        if (recorder != null) {
            AmplitudeBuffer buf = buffer;
            // getMaxAmplitude gives the peak since the previous call, so the time between calls
            // sets what one reading covers.
            float amplitude = recorder.getMaxAmplitude();
            float[] arr = buf.samples;

            // A zero reading is not stored and leaves average at 0, so nothing below runs for it.
            if (amplitude != 0.0F) {
                // The index moves before the write and wraps past the end; with 4 slots, index 3
                // goes to 0.
                if (++buf.index > arr.length - 1) {
                    buf.index = 0;
                }

                arr[buf.index] = amplitude;
                float sum = 0.0F;

                // empty slots count as the current amplitude
                for (int i = 0; i < arr.length; ++i) {
                    float v = arr[i];
                    if (v == 0.0F) {
                        v = amplitude;
                    }

                    sum += v;
                }

                // Example with 4 slots: [0, 200, 400, 0] after writing 400 counts both zeros as
                // 400, so the average is (400 + 200 + 400 + 400) / 4 = 350.
                average = sum / arr.length;
            }
        }

        if (average > 0.0F) {
            // Converts amplitude to decibels: an average of 1000 gives 20 × 3 = 60, and 1 gives 0.
            float level = (float) (Math.log10(average) * 20.0D);
            if (SmartSound.soundBaseline > 0 && SmartSound.sound0Gap != 0.0F) {
                // Stretches the distance from the baseline; with level 60, baseline 40 and gap
                // 0.5, the level becomes 60 + 20 × 0.5 = 70.
                level += (level - SmartSound.soundBaseline) * SmartSound.sound0Gap;
            }

            TextView tv;
            if (SmartSound.invalidateNeeded && (tv = DialogSound.amplitudeLevel1) != null) {
                tv.setText(UiUtils.numberFormat.format((int) average));
                tv = DialogSound.amplitudeLevel2;
                String label = ctx.getString(R.string.sound_db2);
                int rounded = Math.round(level);
                int v = SmartSound.soundCalibrate;
                // For level 60 and calibration 5 this shows (60 +5) dB; for -3 it shows (60 -3)
                // dB, since the minus sign comes with the number.
                tv.setText(String.format("%s = (%d %s%d) dB", label, rounded, v >= 0 ? "+" : "", v));
            }

            int calibrate = SmartSound.soundCalibrate;
            level += (float) calibrate;
            if (level <= 0.0F) {
                level = 0.0F;
            } else if (level > 127.0F) {
                level = 127.0F;
            }

            // without a calibration, 20 readings below 10 dB in a row raise it to about 25 dB
            if (level < 10.0F && calibrate == 0) {
                if (++this.quietCount == 20) {
                    // On the 20th quiet reading, level 4 gives added = 21, which is stored as a
                    // string in the default preferences. The current reading keeps level 4, and
                    // the now non-zero calibration sends later readings to the else branch.
                    int added = (int) (25.0F - level);
                    SmartSound.soundCalibrate = calibrate + added;
                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
                    ed.putString("soundcalibrate", Integer.toString(SmartSound.soundCalibrate));
                    ed.apply();
                    Toast.makeText(ctx, "Calibration added=" + added, Toast.LENGTH_LONG).show();
                }
            } else {
                this.quietCount = 0;
            }

            SoundView sView = this.view;
            if (sView != null && sView.running) {
                sView.level = level;
                sView.dbText = Integer.toString(Math.round(level));

                // The first reading sets both max and min.
                if (level > sView.maxLevel) {
                    sView.maxLevel = level;
                    sView.maxValue = Integer.toString(Math.round(level));
                }
                if (level < sView.minLevel) {
                    sView.minLevel = level;
                    sView.minValue = Integer.toString(Math.round(level));
                }

                // energy average over all readings
                sView.avgLevel = (float) (Math.log10((Math.pow(10.0D, level / 10.0F) + Math.pow(10.0D, sView.avgLevel / 10.0F) * sView.counter) / (sView.counter + 1)) * 10.0D);
                sView.avgValue = UiUtils.decimalFormat.format(sView.avgLevel);
                ++sView.counter;

                SmartSound.histogram.addLevel(Math.round(level));
                SmartSound.levelLog.addSample(Math.round(level));
                sView.levelChart.addAmplitude(Math.round(sView.level), 0);
                // postInvalidate asks for a redraw and can be called from any thread.
                sView.postInvalidate();
            }
        }
    }

    /**
     * Starts recording only when no recorder exists, so a call while one runs returns at once.
     */
    public final void startRecording() {
        Context ctx = context;

        if (recorder == null) {
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // The output format is AMR_NB from API 28 up and THREE_GPP below; the encoder is
                // AMR_NB either way.
                recorder.setOutputFormat((Build.VERSION.SDK_INT >= 28) ? MediaRecorder.OutputFormat.AMR_NB : MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile("/dev/null");
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Released and reset to null so a later call tries again.
                if (recorder != null) recorder.release();
                recorder = null;

                // The message and the 150 ms vibration come only when the record permission is
                // granted; otherwise only the trace is printed.
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ctx, ctx.getString(R.string.mic_busy_error), Toast.LENGTH_LONG).show();

                    try {
                        if (Build.VERSION.SDK_INT >= 26) {
                            Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(VibrationHelper.oneShotEffect(150));
                        } else {
                            Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(150);
                        }
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
