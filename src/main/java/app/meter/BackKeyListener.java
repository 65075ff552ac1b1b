/*
 * Dialog key listener that reports three hardware keys as handled, so a shown dialog takes no
 * action on them.
 */
package app.meter;

import android.content.DialogInterface;
import android.view.KeyEvent;

// consumes menu, search and back keys
public final class BackKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false for every other key leaves it to the dialog's default handling.
		return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH ||
				keyCode == KeyEvent.KEYCODE_BACK;
	}
}
