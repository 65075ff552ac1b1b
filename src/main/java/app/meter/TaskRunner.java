/*
 * Runnable whose kind selects both the job and the type that target is cast to. Kind 0 updates the
 * level on a SmartSound and reposts itself. Kind 1 stops and releases a SoundPlayer's pool. Kinds
 * 2 and 3 reset a SoundView or a VibrationView along with the shared histogram and level log. Any
 * other kind runs a KeyTask's generator. A target of the wrong type makes run throw
 * ClassCastException.
 */
package app.meter;

import java.util.Arrays;

import app.security.KeyGenerator;
import app.security.KeyTask;
import kr.dradavan.sound.SmartSound;
import kr.dradavan.sound.SoundView;
import kr.dradavan.sound.VibrationView;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                SoundPlayer target = (SoundPlayer) this.target;

                try {
                    if (target.pool != null) {
                        int streamId = target.lastStreamId;
                        // Zero is the initial lastStreamId, and SoundPool.play also returns 0 on
                        // failure, so in that case there is no stream to stop.
                        if (streamId != 0) target.pool.stop(streamId);
                        target.pool.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 2: {
                SoundView target = (SoundView) this.target;
                target.levelChart.reset();
                // The chained assignment gives accumulated and startTime the same instant.
                target.levelChart.accumulated = target.levelChart.startTime = System.currentTimeMillis();
                target.levelChart.scale = target.scaleTable[1][5];

                // Max, min and average start at the current level with sampleCount 1, so the next
                // power average in MicMonitor.updateLevel treats the current level as the first
                // sample.
                target.maxLevel = target.level;
                target.minLevel = target.level;
                target.avgLevel = target.level;
                target.maxText = Integer.toString(Math.round(target.level));
                target.minText = target.maxText;
                target.avgText = UiUtils.decimalFormat.format(target.level);
                target.sampleCount = 1;

                // The shared histogram and level log are cleared here, so a reset affects every
                // user of those SmartSound statics.
                Arrays.fill(SmartSound.histogram.counts, 0);
                // A new zeroed array of 172,800 entries replaces the old samples instead of
                // clearing them in place.
                SmartSound.levelLog.samples = new int[60 * 60 * 24 * 2];
                SmartSound.levelLog.createdTime = System.currentTimeMillis();
                SmartSound.levelLog.startTime = 0L;
                SmartSound.levelLog.lastIndex = -1;
                return;
            }
            case 3: {
                VibrationView target = (VibrationView) this.target;
                // A count of -1 with smooth off makes WaveformPath.buildPath draw no segments, and
                // dirty forces it to recompute its geometry.
                target.waveform.count = -1;
                target.waveform.offset = 0;
                target.waveform.smooth = false;
                target.waveform.dirty = true;
                target.levelChart.reset();
                target.levelChart.accumulated = target.levelChart.startTime = System.currentTimeMillis();
                target.levelChart.scale = target.scaleTable[SmartSound.vibrationUnit][5];
                target.levelChart.pausedTime = 0L;
                // The cast applies to baseLevel before dividing, so the division is done in float:
                // 25 gives 2.5.
                target.level = (float) target.baseLevel / 10;
                target.peakLevel = target.level;
                target.sampleCount = 1;

                Arrays.fill(SmartSound.histogram.counts, 0);
                SmartSound.levelLog.samples = new int[60 * 60 * 24 * 2];
                SmartSound.levelLog.createdTime = System.currentTimeMillis();
                SmartSound.levelLog.startTime = 0L;
                SmartSound.levelLog.lastIndex = -1;
                return;
            }
            default: {
                KeyTask target = (KeyTask) this.target;
                KeyGenerator generator = target.generator;
                // process runs before complete, both on the same holder.
                generator.process(target.holder);
                KeyGenerator.complete(target.generator, target.holder);
                return;
            }
            case 0: {
                SmartSound target = (SmartSound) this.target;

                // If updateLevel throws, the repost below is skipped and the 200 ms update loop
                // stops.
                try {
                    target.micMonitor.updateLevel();
                    target.handler.postDelayed(target.levelTask, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
