/*
 * View click listener whose activity must match the kind. Kind 1 casts it to SmartSound and the
 * default kind casts it to AppCompatActivity, so a wrong pairing throws ClassCastException.
 */
package app.screenshot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

// PrefActivity close (0), SmartSound drawer meter kind (1), AppCompat open settings (2)
public final class ViewActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;
    public ViewActionClickListener(Activity activity, int kind) { this.kind = kind; this.activity = activity; }

    @Override public void onClick(View view) {
        switch (kind) {
            case 0: activity.finish(); break;
            case 1: {
                SmartSound main = (SmartSound) activity;
                int idx = 0;
                int viewId = view.getId();
                if (viewId == R.id.layout_0) {
                    // Picking the meter already shown does nothing; any other view id keeps idx 0
                    // and skips this check.
                    if (SmartSound.meterKind == 0) return;
                    idx = 0;
                } else if (viewId == R.id.layout_1) {
                    if (SmartSound.meterKind == 1) return;
                    idx = 1;
                }
                // A tick from slot 0 plays only when effect sounds are on and a player exists.
                if (SmartSound.effectSound && main.soundPlayer != null) main.soundPlayer.playSound(0);
                // The new kind is saved under meterkind and set in the static field. Then the
                // drawer closes and the activity is recreated with recreating set to true.
                main.prefsEditor.putString("meterkind", Integer.toString(idx));
                main.prefsEditor.apply();
                SmartSound.meterKind = idx;
                DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                main.recreating = true;
                main.recreate();
                main.onAttachedToWindow();
                break;
            }
            default: {
                AppCompatActivity compatActivity = (AppCompatActivity) activity;
                try {
                    // Opens this app's details page in system settings; a missing handler or a
                    // SecurityException is printed.
                    compatActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + compatActivity.getPackageName())));
                } catch (ActivityNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
