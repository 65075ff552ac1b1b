/*
 * One click listener with three behaviours chosen by kind. Kind 1 switches the meter type from a
 * drawer row, persists the choice and recreates the SmartSound activity. Kind 0 finishes a
 * PrefActivity. Any other kind, such as the 2 passed by UiUtils.showActionSnackbar, opens the
 * system details screen for this app. The stored activity must be of the type its kind casts to,
 * or onClick throws ClassCastException.
 */
package app.meter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import kr.dradavan.sound.PrefActivity;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public SettingsClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i;
        // The default branch comes before case 0 in source order, but kind 0 still goes to case 0.
        switch (kind) {
            case 1: {
                SmartSound sound = (SmartSound) activity;

                // Clicking the row of the meter already shown returns early; any other view id
                // selects meter 0.
                switch (view.getId()) {
                    case R.id.layout_0: {
                        if (SmartSound.meterKind == 0) {
                            return;
                        }
                        i = 0;
                        break;
                    }
                    case R.id.layout_1: {
                        if (SmartSound.meterKind == 1) {
                            return;
                        }
                        i = 1;
                        break;
                    }
                    default:
                        i = 0;
                }

                // The tone plays only when effect sounds are on and the player exists.
                if (SmartSound.effectSound) {
                    app.screenshot.SoundPlayer tone = sound.soundPlayer;

                    if (tone != null) {
                        tone.playSound(0);
                    }
                }

                // The choice is stored as a string, then copied into the static meterKind before
                // the activity is recreated.
                sound.prefsEditor.putString("meterkind", Integer.toString(i));
                sound.prefsEditor.apply();

                SmartSound.meterKind = i;

                DrawerLayout drawerLayout = sound.findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(GravityCompat.START);
                sound.recreating = true;

                sound.recreate();
                sound.onAttachedToWindow();
                return;
            }
            default: {
                AppCompatActivity activity = (AppCompatActivity) this.activity;

                try {
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())
                    );
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 0:
                PrefActivity prefActivity = (PrefActivity) this.activity;
                prefActivity.finish();
        }
    }
}
