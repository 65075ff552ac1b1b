/*
 * Plays short effect sounds through a SoundPool. initPool builds the pool and posts
 * SoundLoadRunnable to fill streamIds, and playSound plays a loaded slot. stopSounds stops the
 * last sound and hands the pool to ResetRunnable on a new thread for release. After stopSounds,
 * initPool must run again before any sound plays.
 */
package app.screenshot;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import kr.dradavan.sound.R;

public final class SoundPlayer {
    public final AppCompatActivity activity;
    public SoundPool pool;
    /**
     * Per-slot IDs from SoundPool.load; -1 means the slot is not loaded, and playSound skips it.
     */
    public final int[] streamIds = {-1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Stream ID of the most recent play; 0 means none, so stopSounds skips the stop call.
     */
    public int lastStreamId = 0;
    public final int[] beepResIds = {R.raw.beep1, R.raw.beep2, R.raw.beep3, R.raw.beep4};
    public long startTime = System.currentTimeMillis();
    public long lastPlayTime = 0L;

    public SoundPlayer(AppCompatActivity activity) {
        this.activity = activity;
    }

    // 음악 중지
    public final void stopSounds() {
        if (pool != null && lastStreamId != 0) {
            try {
                pool.stop(lastStreamId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (pool != null) {
            try {
                pool.autoPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Release happens on a separate thread, so pool may stay non-null briefly after this
            // returns.
            Thread releaseThread = new Thread(new ResetRunnable(this, 1));
            releaseThread.start();
        }
    }

    public final void initPool(int beepIndex){
        SoundPool.Builder poolBuilder = new SoundPool.Builder();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        poolBuilder.setAudioAttributes(audioAttributes);
        pool = poolBuilder.build();

        if (pool != null) {
            Handler loadHandler = new Handler(Looper.getMainLooper());
            // Loading is deferred 100 ms on the main looper. Until then all slots stay -1 and
            // playSound does nothing. beepIndex selects a beep, 0 to 3.
            loadHandler.postDelayed(new SoundLoadRunnable(this, beepIndex), 100);
        }
    }

    // 효과음 재생
    public final void playSound(int slot) {
        // A slot outside 0 to 7 throws ArrayIndexOutOfBoundsException, which is caught and
        // printed.
        try {
            if (pool != null && streamIds[slot] >= 0) {
                // slot is 0 to 7. Plays at full volume on both
                // sides, priority 0, no loop, normal rate.
                lastStreamId = pool.play(streamIds[slot], 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
