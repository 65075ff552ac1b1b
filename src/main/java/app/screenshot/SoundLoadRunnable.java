/*
 * Loads the eight effect sounds into a SoundPlayer's pool when run and records the ID each load
 * returns in the player's streamIds array.
 */
package app.screenshot;

import androidx.appcompat.app.AppCompatActivity;

import kr.dradavan.sound.R;

public final class SoundLoadRunnable implements Runnable {
        public final SoundPlayer player;
        public final int beepIndex;
        public SoundLoadRunnable(SoundPlayer player, int beepIndex) { this.player = player; this.beepIndex = beepIndex; }

        @Override
        public void run() {
            AppCompatActivity activity = player.activity;
            // streamIds is the player's own array, so the writes below are what playSound later
            // reads.
            int[] streamIds = player.streamIds;

            try {
                // Slot order fixes the indexes playSound uses: 0 is tick3 and 7 is the beep chosen
                // by beepIndex, which must be 0 to 3. A failure leaves later slots at -1.
                streamIds[0] = player.pool.load(activity, R.raw.tick3, 1);
                streamIds[1] = player.pool.load(activity, R.raw.tick4, 1);
                streamIds[2] = player.pool.load(activity, R.raw.chak, 1);
                streamIds[3] = player.pool.load(activity, R.raw.capture, 1);
                streamIds[4] = player.pool.load(activity, R.raw.focus_ok, 1);
                streamIds[5] = player.pool.load(activity, R.raw.focus_ng, 1);
                streamIds[6] = player.pool.load(activity, R.raw.reset, 1);
                streamIds[7] = player.pool.load(activity, player.beepResIds[beepIndex], 1);
            } catch (Exception e) {
                // A pool that was already released and set to null fails here with an exception
                // that is only printed.
                e.printStackTrace();
            }
        }
    }
