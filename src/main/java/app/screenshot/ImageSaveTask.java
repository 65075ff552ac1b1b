/*
 * Writes a captured bitmap as a quality-100 JPEG on a background thread and reports the outcome to
 * a SaveResultHandler. On Android 10 and later it inserts a MediaStore image row under
 * Pictures/smart-tools, streams the JPEG into it and then clears the pending flag. On older
 * releases it writes straight to the given File. Success posts message 0, any failure posts -1 and
 * shows the save_nofile message, and ScreenshotUtils.isSaving is cleared in both cases. The
 * written location is left in savedUris[0], a one-slot array owned by the caller.
 */
package app.screenshot;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.dradavan.sound.R;

public final class ImageSaveTask implements Runnable {
    public final AppCompatActivity activity;
    public final Bitmap bitmap;
    public final String[] savedUris;
    public final String fileName;
    public final File file;
    public final String folderPath;
    public final SaveResultHandler handler;
    public final View view;

    /**
     * savedUris must have at least one slot, and index 0 should start out null. A null there after
     * writing is what marks the save as failed.
     */
    public ImageSaveTask(String fileName, AppCompatActivity activity, Bitmap bitmap, String[] savedUris, File file, String folderPath, SaveResultHandler handler, View view) {
        this.fileName = fileName;
        this.activity = activity;
        this.bitmap = bitmap;
        this.savedUris = savedUris;
        this.file = file;
        this.folderPath = folderPath;
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/smart-tools");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // IS_PENDING 1 keeps the new item hidden from other apps while its bytes are still
                // being written. It is reset to 0 only after the stream is closed.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                ContentResolver resolver = activity.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // If insert or openFileDescriptor returns null, nothing is written and
                // savedUris[0] stays unset, which is reported as a failure below.
                if (uri != null) {
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w", null);
                    if (pfd != null) {
                        FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        pfd.close();
                        savedUris[0] = uri.toString();

                        contentValues.clear();
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        resolver.update(uri, contentValues, null, null);
                    }
                }
            } else {
                // file is expected to be folderPath plus fileName, and its folder must already
                // exist. ScreenshotUtils creates the folder on this path before it queues the
                // task.
                FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                savedUris[0] = folderPath.concat(fileName);
            }
            if (savedUris[0] == null) throw new IOException("nothing written");
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
            ScreenshotUtils.showMessage(activity, view, activity.getString(R.string.save_nofile), true);
        }
        // The flag is cleared here as well as in SaveResultHandler, so a new save can start even
        // before the result message is handled.
        ScreenshotUtils.isSaving = false;
    }
}
