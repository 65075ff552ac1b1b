/*
 * Shows an intro dialog on a LicenseCheck activity by posting a mode-0 UiTask to its UI thread.
 * toString in mode 1 instead treats target as a String.
 */
package app.meter;

import kr.dradavan.sound.LicenseCheck;
import kr.dradavan.sound.R;

public final class IntroLauncher {
	public final int mode;
	public final Object target;

	public IntroLauncher(final Object _target, final int _mode) {
		mode = _mode;
		target = _target;
	}

	public void scheduleIntro(final int resourceIndex) {
		final LicenseCheck introActivity = (LicenseCheck) target;

		// Nothing is scheduled once the activity is finishing, so no dialog opens on a closing
		// screen.
		if (introActivity.isFinishing()) {
			return;
		}

		introActivity.setTheme(R.style.MyTheme_NoDisplay_LIGHT);

		introActivity.runOnUiThread(new UiTask(introActivity, resourceIndex, 0));
	}

	@Override
	public String toString() {
		switch (mode) {
		case 1:
			// Mode 1 requires target to be a String and wraps it in angle brackets.
			return "<" + (String) target + ">";
		default:
			return super.toString();
		}
	}
}
