/*
 * Handles the system back press for the main screen. An open start drawer is closed first.
 * Otherwise the activity finishes, unless the rating prompt is due, in which case an AlertDialog
 * is shown whose buttons are RateDialogListener and ChartDialogClickListener instances. The
 * pending flag on SmartSound is shared state that stops a second prompt in the same session.
 */
package app.meter;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.text.DecimalFormat;

import app.chart.ChartDialogClickListener;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public final class BackPressCallback extends OnBackPressedCallback {
    public final SmartSound sound;
    public final SmartSound activity;

    public BackPressCallback(SmartSound sound, SmartSound activity) {
        // Passing true registers the callback as enabled, so it handles back presses from the
        // start.
        super(true);
        this.sound = sound;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        SmartSound sound = this.sound;
        SmartSound activity = this.activity;

        DrawerLayout drawerLayout = sound.findViewById(R.id.drawer_layout);

        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            boolean boolValue = sound.prefs.getBoolean("smartcomment", true);

            // The prompt is due only when nothing is pending, the "smartcomment" preference is
            // still true, and launchCount is 6, 9, 12 or 15; for example, 7 fails the modulo test
            // and 18 fails the upper bound.
            if (sound.pending || !boolValue || SmartSound.launchCount < 6 || (SmartSound.launchCount - 6) % 3 != 0 || SmartSound.launchCount > 15) {
                sound.finish();
            } else {
                sound.setTheme(R.style.MyTheme_LIGHT);

                DecimalFormat decimalFormat = UiUtils.numberFormat;

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.rate_title);
                builder.setIcon(R.drawable.ic_star);

                String message = activity.getString(R.string.rate_msg);
                builder.setMessage(message);
                builder.setCancelable(true);

                // The two constructors differ only in argument order: activity first builds the
                // rate button (kind 0), and editor first builds the decline button (kind 1).
                builder.setPositiveButton(R.string.ok, new RateDialogListener(activity, editor));
                builder.setNegativeButton(R.string.rate_nothanks, new RateDialogListener(editor, activity));
                builder.setNeutralButton(R.string.rate_later, new ChartDialogClickListener(activity, 2));
                builder.show();

                sound.setTheme(R.style.MyTheme_DARK_d);
                // Set after showing, so a later back press in this session takes the finish branch
                // instead of prompting again.
                sound.pending = true;
            }
        }
    }
}
