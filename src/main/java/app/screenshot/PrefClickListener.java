/*
 * Preference click listener for PrefActivity; both kinds report the click as handled by returning
 * true.
 */
package app.screenshot;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import kr.dradavan.sound.PrefActivity;
import kr.dradavan.sound.R;

// PrefActivity terms link (0) and dialog 0 (1)
public final class PrefClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final PrefActivity activity;
    public PrefClickListener(PrefActivity activity, int kind) { this.kind = kind; this.activity = activity; }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 0:
                try {
                    // The terms address comes from a string resource; if no app can open it, the
                    // exception is printed.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.my_homepage_terms))));
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                // Any kind other than 0 shows the activity's managed dialog with id 0.
                activity.showDialog(0);
                return true;
        }
    }
}
