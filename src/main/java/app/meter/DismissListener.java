/*
 * Button listener that closes the dialog it is attached to; the mode decides how a failed dismiss
 * is handled.
 */
package app.meter;

import android.content.DialogInterface;

// mode 0 ignores an IllegalArgumentException on dismiss
public final class DismissListener implements DialogInterface.OnClickListener {

	public final int mode;

	public DismissListener(final int _mode) {
		mode = _mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (mode) {
		case 0:
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		// Outside mode 0, an exception from dismiss propagates to the caller.
		default:
			dialog.dismiss();
			break;
		}
	}
}
