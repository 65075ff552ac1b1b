/*
 * Handles the result message posted by ImageSaveTask on the looper it is given. A what of 0 means
 * the image was written; any other value skips straight to cleanup. On success it tells the user,
 * optionally with the path from ScreenshotUtils.lastSavedPath. On releases before Android 10 it
 * also starts a media scan of folderPath plus fileName. Every message then disables the root
 * view's drawing cache and clears ScreenshotUtils.isSaving.
 */
package app.screenshot;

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

import kr.dradavan.sound.R;

public final class SaveResultHandler extends Handler {
    public final String folderPath;
    public final String fileName;
    public final boolean showToast;
    public final AppCompatActivity activity;
    public final View view;

    public SaveResultHandler(Looper looper, ProgressDialog[] pdInstance, String folderPath, String fileName, String[] savedUris, boolean showToast, AppCompatActivity activity, View view) {
        super(looper);
        this.folderPath = folderPath;
        this.fileName = fileName;
        this.showToast = showToast;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        String message;
        try {
            if (msg.what == 0) {
                // showToast selects the long message with the saved path, shown through
                // showMessage without vibration. Otherwise only a short capture_done is shown.
                if (showToast) {
                    ScreenshotUtils.showMessage(activity, view, activity.getString(R.string.capture_done) + "\n" + ScreenshotUtils.lastSavedPath, false);
                } else {
                    message = activity.getString(R.string.capture_done);
                    // A Snackbar is used when the app's notifications are disabled and a Toast
                    // otherwise, the same choice showMessage makes.
                    if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }

                // Before Android 10 the saved file has to be announced to the media scanner
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    String filepath = folderPath.concat(fileName);
                    MediaScanClient client = new MediaScanClient(filepath);
                    MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(activity, client);
                    try {
                        // This is assigned before connect so that onMediaScannerConnected finds
                        // the connection when the callback arrives.
                        client.scanner = mediaScannerConnection;
                        mediaScannerConnection.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            ScreenshotUtils.showMessage(activity, view, activity.getString(R.string.save_nofile), true);
        }
        // Turning off the drawing cache built in saveScreenshot also frees it. This and the flag
        // are done for every message, whatever msg.what is.
        view.getRootView().setDrawingCacheEnabled(false);
        ScreenshotUtils.isSaving = false;
    }
}
