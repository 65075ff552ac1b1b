/*
 * Plays short beeps through a SoundPool. initPool builds the pool and, 100 ms later on the main
 * thread, runs a UiTask given this player and the tone index. playSound passes the value stored in
 * streamIds to SoundPool.play as the sound id. It keeps the returned stream id in lastStreamId,
 * which TaskRunner kind 1 stops before releasing the pool.
 */
package app.meter;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import kr.dradavan.sound.R;

public final class SoundPlayer {
    public final AppCompatActivity context;
    public SoundPool pool;
    public final int[] streamIds;
    public int lastStreamId;
    public final int[] soundResIds;
    public long startTime;
    public long lastPlayed;

    public SoundPlayer(AppCompatActivity activity) {
        // All eight slots start at -1, which playSound treats as not loaded and skips.
        this.streamIds = new int[8];
        this.lastStreamId = 0;
        this.soundResIds = new int[]{R.raw.beep1, R.raw.beep2, R.raw.beep3, R.raw.beep4};
        this.lastPlayed = 0L;
        this.streamIds[0] = -1;
        this.streamIds[1] = -1;
        this.streamIds[2] = -1;
        this.streamIds[3] = -1;
        this.streamIds[4] = -1;
        this.streamIds[5] = -1;
        this.streamIds[6] = -1;
        this.streamIds[7] = -1;
        this.context = activity;
        this.startTime = System.currentTimeMillis();
    }

    public final void initPool(int toneIndex) {
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        this.pool = new SoundPool.Builder().setAudioAttributes(attrs).build();

        if (this.pool != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new UiTask(this, toneIndex, 1), 100);
        }
    }

    public final void playSound(int idx) {
        try {
            // An index outside 0 to 7 throws inside the try and is only printed.
            if (this.pool != null && this.streamIds[idx] >= 0) {
                // Full volume on both channels, priority 0, no loop and normal rate.
                this.lastStreamId = this.pool.play(this.streamIds[idx], 1.0F, 1.0F, 0, 0, 1.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
