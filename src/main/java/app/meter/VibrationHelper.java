/*
 * Static helpers that build a one-shot vibration at the default amplitude and play it;
 * VibrationEffect requires API level 26.
 */
package app.meter;

import android.os.VibrationEffect;
import android.os.Vibrator;

public abstract class VibrationHelper {

	public static VibrationEffect oneShotEffect(long millis) {
		return VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE);
	}

	public static void vibrateWith(Vibrator vibrator, VibrationEffect effect) {
		vibrator.vibrate(effect);
	}
}
