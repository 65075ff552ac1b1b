/*
 * Handles the system back press for the main meter screen. An open start drawer is closed first.
 * On certain launch counts a one-time rate dialog is shown instead, and otherwise the activity
 * finishes. The dialog's buttons go to RateDialogClickListener and ChartDialogClickListener.
 * sourceActivity.pending stops the dialog from reappearing on the same activity, so the next back
 * press finishes it.
 */
package app.screenshot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.chart.ChartDialogClickListener;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public final class BackPressCallback extends OnBackPressedCallback {
        public final SmartSound sourceActivity;
        public final SmartSound mainActivity;

        public BackPressCallback(SmartSound sourceActivity, SmartSound mainActivity) {
            super(true);
            this.sourceActivity = sourceActivity;
            this.mainActivity = mainActivity;
        }

        @Override
        public void handleOnBackPressed() {
            DrawerLayout drawerLayout = sourceActivity.findViewById(R.id.drawer_layout);
            // Closing the drawer consumes the press, so the dialog and the finish wait for a later
            // press.
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            }

            boolean smartcomment = sourceActivity.prefs.getBoolean("smartcomment", true);
            // The dialog shows only when it is not yet pending, smartcomment is on (true if unset)
            // and launchCount is 6, 9, 12 or 15. For example 9 gives (9 - 6) % 3 = 0, while 8
            // gives 2, and 18 is above 15.
            if (!sourceActivity.pending && smartcomment
                && SmartSound.launchCount >= 6 && (SmartSound.launchCount - 6)%3 == 0 && SmartSound.launchCount <= 15) {

                sourceActivity.setTheme(R.style.MyTheme_LIGHT);

                // Android uses the package name plus _preferences, in private mode, as the file
                // name for default shared preferences.
                SharedPreferences.Editor prefsEditor = mainActivity.getSharedPreferences(mainActivity.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(R.string.rate_title);
                builder.setIcon(R.drawable.ic_star);
                builder.setMessage(mainActivity.getString(R.string.rate_msg));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, new RateDialogClickListener(mainActivity, prefsEditor));
                builder.setNegativeButton(R.string.rate_nothanks, new RateDialogClickListener(prefsEditor, mainActivity));
                builder.setNeutralButton(R.string.rate_later, new ChartDialogClickListener(mainActivity, 2));
                builder.show();

                sourceActivity.setTheme(R.style.MyTheme_DARK_d);
                sourceActivity.pending = true;
                return;
            }

            sourceActivity.finish();
        }
    }
