/*
 * Captures the activity's root view as a bitmap, stamps a caption on it and queues its JPEG save.
 * saveScreenshot checks storage, builds a timestamped file name and grabs the root view's drawing
 * cache. It hands the bitmap to an ImageSaveTask on one background thread, whose result returns
 * through a SaveResultHandler on the main looper. That handler reports to the user and releases
 * the cache. The static isSaving blocks a second capture until the first finishes, and
 * lastSavedPath carries the display path for the success message.
 */
package app.screenshot;

import app.meter.UiUtils;
import app.meter.VibrationHelper;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.dradavan.sound.R;

public abstract class ScreenshotUtils {
    /**
     * The executor has a single thread, so queued saves run one after another in submission order
     * and never in parallel.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This is set true only when a task is queued, and it is cleared by ImageSaveTask and
     * SaveResultHandler.
     */
    public static boolean isSaving;
    public static String lastSavedPath = "";

    /**
     * Returns false when the state is not mounted or when reading it throws a
     * NullPointerException.
     */
    public static boolean isExternalStorageMounted() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * From Android 10 on, saves go through MediaStore, so no permission is checked there. Earlier
     * releases need WRITE_EXTERNAL_STORAGE to be granted.
     */
    public static boolean hasWritePermission(AppCompatActivity appCompatActivity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(appCompatActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing when view is null. configVal becomes the file-name prefix, and showToast is
     * passed to the handler to choose the success message.
     */
    public static void saveScreenshot(AppCompatActivity activity, View view, String configVal, boolean showToast) {
        String[] savedUris = new String[1];

        if (view != null) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                showMessage(activity, view, activity.getString(R.string.save_unmounted), true);
                return;
            }

            String folderPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/smart-tools/"
                    : Environment.getExternalStorageDirectory().getAbsolutePath() + "/smart-tools/";
            // The name is configVal, an underscore, the current time as yyyyMMdd_kkmmss and .jpg,
            // so names are unique only to the second.
            String fileName = new StringBuilder().append(configVal).append("_")
                    .append(DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis())).append(".jpg")
                    .toString();
            File file = new File(folderPath.concat(fileName));

            // Only the pre-Android 10 path writes to the folder directly, so only there must the
            // folder exist or be created.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File folder = new File(folderPath);
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    showMessage(activity, view, activity.getString(R.string.save_nofolder), true);
                    return;
                }
            }

            // A capture made while another save is running, or a second capture within the same
            // second, returns without any message.
            if (!isSaving && !file.exists()) {
                SaveResultHandler handler = new SaveResultHandler(Looper.getMainLooper(), new ProgressDialog[]{null}, folderPath, fileName, savedUris, showToast, activity, view);

                // The cache bitmap belongs to the view and is compressed later on the executor
                // thread. For that reason the cache is disabled only by SaveResultHandler, or
                // below when no bitmap was produced.
                view.getRootView().setDrawingCacheEnabled(true);
                view.getRootView().buildDrawingCache();
                Bitmap bitmap = view.getRootView().getDrawingCache();

                // Draw the caption text centered at the top of the captured image
                try {
                    float density = activity.getResources().getDisplayMetrics().density;
                    String text = UiUtils.getTimeText(activity);

                    // The caption is drawn straight onto the cached bitmap. If the bitmap is null,
                    // the NullPointerException is caught below and handled by the null check
                    // after it.
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(0xFFCCCCCC);
                    paint.setTextSize((int) (15 * density));
                    paint.setShadowLayer(1f, 0f, 1f, 0xFF444444);

                    if (text != null) {
                        Rect bounds = new Rect();
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        // Example: bitmap width 1080, density 2 (text size 30) and text bounds of
                        // 200 by 22 give x = 440 and y = 22 + 3 - 1 = 24, a baseline just below
                        // the top edge.
                        int x = (bitmap.getWidth() - bounds.width()) / 2;
                        int y = bounds.height() + (int) (1.6f * density) - 1;
                        canvas.drawText(text, x, y, paint);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    isSaving = true;
                    // Set before the save runs, so the caller and the result message show this
                    // file's path. A prefix at index 0 is swapped for the menu_storage label, e.g.
                    // "/storage/emulated/0/Pictures/smart-tools/" becomes "/" + label +
                    // "/Pictures/smart-tools/". Other paths are kept as they are.
                    String displayPath = folderPath.indexOf("/storage/emulated/0/") == 0
                            ? folderPath.replace("/storage/emulated/0/", "/" + activity.getString(R.string.menu_storage) + "/")
                            : folderPath;
                    lastSavedPath = displayPath + fileName;
                    ImageSaveTask task = new ImageSaveTask(fileName, activity, bitmap, savedUris, file, folderPath, handler, view);
                    executor.execute(task);
                } else {
                    // No task will run to release the cache, so it is disabled here.
                    view.getRootView().setDrawingCacheEnabled(false);
                    showMessage(activity, view, activity.getString(R.string.save_nofile), true);
                }
            }
        }
    }

    /**
     * With vibrate, the phone also vibrates for 150 ms. RuntimeExceptions are swallowed so showing
     * a message never throws.
     */
    public static void showMessage(AppCompatActivity activity, View view, String message, boolean vibrate) {
        try {
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                // Newlines become two spaces in the Snackbar only; the Toast keeps them.
                Snackbar.make(view, message.replace("\n", "  "), Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }

            if (vibrate) {
                // Android 8.0 and later vibrate through VibrationHelper.oneShotEffect. Older
                // releases pass the duration in milliseconds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationHelper.oneShotEffect(150));
                } else {
                    ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(150L);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
