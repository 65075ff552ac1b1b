/*
 * Dialog button listener shared by two screens, with owner, source and extra typed by kind. For 0
 * they are a DialogVibration, a RadioGroup and an int array. Otherwise they are a PrefActivity,
 * its SharedPreferences and their Editor. Other types throw ClassCastException when clicked.
 */
package app.screenshot;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RadioGroup;
import android.widget.Toast;

import kr.dradavan.sound.DialogVibration;
import kr.dradavan.sound.PrefActivity;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

// PrefActivity reset (1), DialogVibration OK (0)
public final class PrefDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity owner;
    public final Object source;
    public final Object extra;
    public PrefDialogClickListener(Activity owner, Object src, Object ex, int kind) { this.owner = owner; source = src; extra = ex; this.kind = kind; }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                RadioGroup levelGroup = (RadioGroup) source;
                int levelId = levelGroup.getCheckedRadioButtonId();
                // The checked button's id indexes the int array; the picked value becomes the
                // static vibration baseline and is saved as a string under vibration0.
                SmartSound.vibBaseline = ((int[]) extra)[levelId];

                DialogVibration dv = (DialogVibration) owner;
                dv.editor.putString("vibration0", Integer.toString(SmartSound.vibBaseline));
                dv.editor.apply();

                try { dialog.dismiss(); } catch (IllegalArgumentException e) { e.printStackTrace(); }
                break;
            }
            default: {
                SharedPreferences prefs = (SharedPreferences) source;
                // The values to keep are read before clear, since clear wipes every key. Defaults
                // stand in for missing ones, such as true for smartcomment and "0" for meterkind.
                boolean smartCheck = prefs.getBoolean("smartcheck", false);
                int smartCount = prefs.getInt("smartcount", 0);
                boolean smartComment = prefs.getBoolean("smartcomment", true);
                String smartConn = prefs.getString("smartconnect", "");
                String smartCoun = prefs.getString("smartcountry", "");
                String meterKind = prefs.getString("meterkind", "0");

                SharedPreferences.Editor editor = (SharedPreferences.Editor) extra;
                // The editor applies clear before its puts, so the six kept keys survive and all
                // other settings return to their defaults.
                editor.clear();
                editor.putBoolean("smartcheck", smartCheck);
                editor.putInt("smartcount", smartCount);
                editor.putBoolean("smartcomment", smartComment);
                editor.putString("smartconnect", smartConn);
                editor.putString("smartcountry", smartCoun);
                editor.putString("meterkind", meterKind);
                editor.apply();
                PrefActivity prefActivity = (PrefActivity) owner;
                Toast.makeText(prefActivity, prefActivity.getString(R.string.reset_ok), Toast.LENGTH_SHORT).show();
                prefActivity.finish();
                break;
            }
        }
    }
}
