/*
 * Main-thread Handler that reports the end of a screen capture and always clears
 * ChartUtils.saveInProgress afterwards. It acts only on messages whose what is 0. For those it
 * shows a success message, asks the media scanner to index the saved file below API 29, and drops
 * the view's drawing cache. A NullPointerException during this work is turned into an error
 * message instead.
 */
package app.meter;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;

import app.util.ChartUtils;
import kr.dradavan.sound.R;

// Handles the result of a screen capture on the main thread
public final class CaptureDoneHandler extends Handler {

	/**
	 * folder and fileName are joined by plain concatenation to build the scan path, so folder must
	 * end with a path separator.
	 */
	public final String folder, fileName;
	public final boolean useSnackbar;
	public final AppCompatActivity activity;
	public final View rootView;

	/**
	 * Only looper, folder, fileName, useSnackBar, activity and rootView are kept; the dialog array
	 * and button names are not stored.
	 */
	public CaptureDoneHandler(final Looper looper, final ProgressDialog[] dialog,
			final String folder, final String fileName,
			final String[] buttonNames,
			final boolean useSnackBar,
			final AppCompatActivity activity, final View rootView) {
		super(looper);

		this.folder = folder;
		this.fileName = fileName;

		this.useSnackbar = useSnackBar;
		this.activity = activity;
		this.rootView = rootView;
	}

	@Override
	public void handleMessage(Message msg) {
		String fileName = this.fileName, folder = this.folder;
		final View rootView = this.rootView;
		final AppCompatActivity activity = this.activity;

		try {
			switch (msg.what) {
			case 0:
				// The snackbar-style message also appends ChartUtils.lastSavedPath after a
				// newline.
				if (useSnackbar) {
					ChartUtils.showMessage(activity, rootView,
							activity.getString(R.string.capture_done) + "\n" + ChartUtils.lastSavedPath, false);
				} else {
					String message = activity.getString(R.string.capture_done);
					// A Snackbar on rootView is used when the app's notifications are disabled;
					// otherwise a Toast is shown.
					if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
						Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				}

				// On API levels below 29 the new image is announced to the media scanner by its
				// file path.
				if (Build.VERSION.SDK_INT < 29) {
					// notify to media scanner
					String strPath = folder + fileName;
					MediaScanClient scanClient = new MediaScanClient(strPath);
					MediaScannerConnection mediaScanner = new MediaScannerConnection(activity, scanClient);
					try {
						// The connection must be set on the client before connect(), because the
						// client's connected callback calls scanFile on it.
						scanClient.scanner = mediaScanner;
						mediaScanner.connect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Releases the cached bitmap of the whole view hierarchy that holds rootView.
				rootView.getRootView().destroyDrawingCache();
				break;
			}
		} catch (NullPointerException ex) {
			// Any NullPointerException while reporting is logged and replaced by the save_nofile
			// message.
			ex.printStackTrace();
			ChartUtils.showMessage(activity, rootView, activity.getString(R.string.save_nofile), true);
		}

		// Runs for every message, whether or not reporting failed, so that a new save can start.
		ChartUtils.saveInProgress = false;
	}
}
