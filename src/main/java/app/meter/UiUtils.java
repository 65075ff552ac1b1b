/*
 * Static helpers shared across screens: number formats, screen-size tests, store and web links, a
 * storage permission request, snackbars and a short device code. The formats and the cached
 * textHeight are static state shared by all callers. DecimalFormat is not synchronized, so the
 * formats suit use from one thread, such as the UI thread.
 */
package app.meter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.GregorianCalendar;

import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public abstract class UiUtils {

    /**
     * Groups thousands with no decimals: 12345.6 formats as "12,346" in a locale that uses comma
     * grouping.
     */
    public static final DecimalFormat numberFormat = new DecimalFormat("#,###");

    /**
     * Always one decimal place: 67.44 formats as "67.4" and 0 as "0.0", with the separator taken
     * from the locale.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.0");
    public static final GregorianCalendar calendar = new GregorianCalendar(2026, 7, 15);
    public static float textHeight = 0.0F;

    /**
     * Asks only below API 29 and only when the permission is missing; the result reaches the
     * activity with request code 2.
     */
    public static void requestStoragePermission(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT < 29 &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2
            );
        }
    }

    /**
     * Measured once from the first Paint passed and cached. Later calls return that value whatever
     * their Paint, and a zero-height result is measured again on the next call.
     */
    public static float getTextHeight(Paint paint) {
        if (textHeight == 0.0F) {
            Rect bounds = new Rect();
            paint.getTextBounds("1234567890", 0, 10, bounds);
            textHeight = bounds.height();
        }

        return textHeight;
    }

    /**
     * Returns 168 px without a context. Otherwise both tests read screenLayout bits: the first is
     * true when the two lowest bits are both set, the second when the bit of value 4 is set. When
     * both agree, the height is 48 dp for UI or 56 dp otherwise; when they differ, it is 64 dp. At
     * density 2.0 that gives 96, 112 or 128 px.
     */
    public static int getBannerHeight(Context context, boolean isForUI) {
        int height = 168;

        if (context != null) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float density = metrics.density;
            int large = context.getResources().getConfiguration().screenLayout & 3;
            boolean screenLarge = (large == 3);

            boolean screenLong = (context.getResources().getConfiguration().screenLayout & 4) == 4;

            float size = screenLarge == screenLong ? (isForUI ? 48.0F : 56.0F) : 64.0F;
            height = (int) (density * size);
        }

        return height;
    }

    public static String getTimeText(AppCompatActivity activity) {
        long ms = System.currentTimeMillis();
        // A non-positive clock reading is read once more before formatting.
        if (ms <= 0L) {
            ms = System.currentTimeMillis();
        }
        try {
            String timeText = DateUtils.formatDateTime(
                    activity,
                    ms,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH
            );
            // Adds seconds by replacing the ":mm" text with ":mm:ss", so at 14:07:33 "14:07"
            // becomes "14:07:33"; every occurrence of that text is replaced.
            timeText = timeText.replace(DateFormat.format(":mm", ms), DateFormat.format(":mm:ss", ms));

            return timeText;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "-";
        }
    }

    /**
     * Tries the store app's publisher search first and falls back to the web developer page; if
     * neither opens, the error is only printed.
     */
    public static void openDeveloperPage(SmartSound context) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:\"Example Apps\"")
            );
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                );
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }

        }
    }

    public static void openYoutubeVideo(SmartSound context, String videoId) {
        try {
            // The page name is the package name without its "kr.dradavan." prefix, plus "_pro".
            String pkg = context.getPackageName().replace("kr.dradavan.", "") + "_pro";
            String code = context.getString(R.string.web_server1) + "youtube/" + pkg + ".html";

            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(code)
            );
            context.startActivity(intent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + videoId)
                );
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static boolean isTablet(Context context) {
        boolean flag = true;
        // A tablet here means a smallest width of at least 600 dp, so 599 returns false.
        if (context.getResources().getConfiguration().smallestScreenWidthDp < 600) {
            flag = false;
        }

        return flag;
    }

    public static boolean isLargeScreen(Context context) {
        boolean flag = true;
        // Tablets skip the model test and go straight to the size check.
        if (!isTablet(context)) {
            String model = Build.MODEL;
            // A non-tablet still passes if the model starts with one of these prefixes. In every
            // case, the size bits must then equal SCREENLAYOUT_SIZE_XLARGE.
            if (!model.startsWith("SM-T") && !model.startsWith("SM-P") && !model.startsWith("SM-X")) {
                flag = false;
            }
        }

        if (flag) {
            flag = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }

        return flag;
    }

    /**
     * Large tablets start in landscape when the per-model defaults are applied.
     */
    public static boolean prefersLandscape(SmartSound activity) {
        return isLargeScreen(activity);
    }

    /**
     * An unfolded foldable shows a tablet-sized screen.
     */
    public static boolean isFoldableOpen(SmartSound activity) {
        return isTablet(activity);
    }

    /**
     * Does nothing for a null view; runtime errors from Snackbar.make, such as finding no suitable
     * parent, are printed.
     */
    public static void showSnackbar(View view, String message) {
        if (view != null) {
            try {
                Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                        .show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showActionSnackbar(AppCompatActivity activity, View view, String message, boolean indefinite) {
        if (view != null) {
            int duration = indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;

            try {
                // The action opens this app's system settings through SettingsClickListener's
                // default branch, and the message may wrap to four lines.
                Snackbar snackbar = Snackbar.make(view, message, duration).setAction(activity.getString(R.string.menu_settings), new SettingsClickListener(activity, 2));
                ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(4);
                // An indefinite snackbar stays until it is dismissed or its action is tapped, and
                // its action is shown in red.
                if (indefinite) {
                    snackbar.setActionTextColor(Color.RED);
                }

                snackbar.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the last two characters of the model and of the serial; "SM-G991" with serial
     * "R58N12AB" gives "91AB". A null or one-character value is first replaced with a fallback.
     */
    public static String getDeviceCode() {
        String model = Build.MODEL;
        if (model == null || model.length() < 2) {
            model = "AA";
        }

        String serial = Build.SERIAL;
        if (serial == null || serial.length() < 2) {
            serial = "abcdef";
        }

        return model.substring(model.length() - 2, model.length()) +
                serial.substring(serial.length() - 2, serial.length());
    }
}
