/*
 * One Runnable class for four jobs chosen by kind, each casting target to the matching type. Kinds
 * 2 and 3 restart a meter view's statistics at its current value and clear the shared histogram
 * and level log.
 */
package app.screenshot;

import app.meter.UiUtils;
import java.util.Arrays;

import kr.dradavan.sound.SmartSound;
import kr.dradavan.sound.SoundView;
import kr.dradavan.sound.VibrationView;

// SmartSound level update (0), SoundPlayer release (1), SoundView reset (2), VibrationView reset (3)
public final class ResetRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public ResetRunnable(Object target, int kind) { this.kind = kind; this.target = target; }

    @Override public void run() {
        switch (kind) {
            case 0: {
                SmartSound main = (SmartSound) target;
                try {
                    // Both calls share one try, so an exception in updateLevel also skips posting
                    // delayedTask again after 200 ms.
                    main.recorder.updateLevel();
                    main.handler.postDelayed(main.delayedTask, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                SoundPlayer sp = (SoundPlayer) target;
                try{
                    // Runs on its own thread, started from stopSounds; setting pool to null makes
                    // later playSound and stopSounds calls skip it.
                    if (sp.pool != null){
                        sp.pool.release();
                        sp.pool = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                SoundView view = (SoundView) target;
                view.levelChart.resetState();
                view.levelChart.startTime = view.levelChart.accumulatedTime = System.currentTimeMillis();
                view.levelChart.maxLevel = view.scaleValues[1][5];
                // Average, min and max all start at the current level, and counter 1 makes
                // MicRecorder's energy average weight it as one reading.
                view.avgLevel = view.minLevel = view.maxLevel = view.level;
                view.maxValue = view.minValue = Integer.toString(Math.round(view.level));
                view.avgValue = UiUtils.decimalFormat.format(view.level);
                view.counter = 1;
                Arrays.fill(SmartSound.histogram.counts, 0);
                // The level log gets a new zeroed buffer of 172800 ints, and its times and last
                // index restart.
                SmartSound.levelLog.samples = new int[172800];
                SmartSound.levelLog.createdTime = System.currentTimeMillis();
                SmartSound.levelLog.startTime = 0;
                SmartSound.levelLog.lastIndex = -1;
                break;
            }
            default: {
                VibrationView view = (VibrationView) target;
                view.waveform.count = -1;
                view.waveform.offset = 0;
                view.waveform.smooth = false;
                view.waveform.dirty = true;
                view.levelChart.resetState();
                view.levelChart.startTime = view.levelChart.accumulatedTime = System.currentTimeMillis();
                // The chart maximum comes from column 5 of the aspectValues row chosen by
                // SmartSound.aspectVib.
                view.levelChart.maxLevel = view.aspectValues[SmartSound.aspectVib][5];
                view.levelChart.pausedTime = 0;
                // Mean and max start at currentValue divided by 10, counted as one sample.
                view.meanValue = view.maxValue = view.currentValue / 10.0f;
                view.sampleCount = 1;
                // Same reset of the shared histogram counts and level log as kind 2.
                Arrays.fill(SmartSound.histogram.counts, 0);
                SmartSound.levelLog.samples = new int[172800];
                SmartSound.levelLog.createdTime = System.currentTimeMillis();
                SmartSound.levelLog.startTime = 0;
                SmartSound.levelLog.lastIndex = -1;
            }
        }
    }
}
