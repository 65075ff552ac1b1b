/*
 * Runnable meant to run on the UI thread, whose mode chooses the target type; IntroLauncher posts
 * it in mode 0.
 */
package app.meter;

import androidx.appcompat.app.AppCompatActivity;

import kr.dradavan.sound.LicenseCheck;
import kr.dradavan.sound.R;

/**
 * Mode 0 expects an LicenseCheck and shows dialog index; any other mode expects a SoundPlayer and
 * loads its sounds.
 */
public final class UiTask implements Runnable {

	public final int mode;
	public final Object target;
	/**
	 * index is the dialog id in mode 0 and an index into the player's soundResIds otherwise.
	 */
	public final int index;

	public UiTask(final Object _target, final int _arg, final int _mode) {
		mode = _mode;
		target = _target;
		index = _arg;
	}

	@Override
	public void run() {
		switch (mode) {
		// The dialog id is passed straight through to the activity.
		case 0:
			((LicenseCheck) target).showDialog(index);
			break;
		default: // load sound effects
			final SoundPlayer soundLoader = (SoundPlayer) target;
			final AppCompatActivity context = soundLoader.context;
			// Slots 0 to 6 get fixed effects and slot 7 the selectable sound, so streamIds needs
			// at least eight slots.
			final int[] streamIds = soundLoader.streamIds;

			try {
				streamIds[0] = soundLoader.pool.load(context, R.raw.tick3, 1);
				streamIds[1] = soundLoader.pool.load(context, R.raw.tick4, 1);
				streamIds[2] = soundLoader.pool.load(context, R.raw.chak, 1);
				streamIds[3] = soundLoader.pool.load(context, R.raw.capture, 1);
				streamIds[4] = soundLoader.pool.load(context, R.raw.focus_ok, 1);
				streamIds[5] = soundLoader.pool.load(context, R.raw.focus_ng, 1);
				streamIds[6] = soundLoader.pool.load(context, R.raw.reset, 1);
				streamIds[7] = soundLoader.pool.load(context, soundLoader.soundResIds[index], 1);
			} catch (Exception e) {
				// Any load failure is logged; slots after the failing one keep their previous
				// values.
				e.printStackTrace();
			}
			break;
		}
	}
}
