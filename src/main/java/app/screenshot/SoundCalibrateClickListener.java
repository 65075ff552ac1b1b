/*
 * Click handler for DialogSound's buttons. Action 0 stores the typed sound calibration offset in
 * the default SharedPreferences; any other action just closes the dialog.
 */
package app.screenshot;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import kr.dradavan.sound.DialogSound;

public final class SoundCalibrateClickListener implements View.OnClickListener {
    public final int action;
    public final DialogSound dialog;

    public SoundCalibrateClickListener(DialogSound dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                try {
                    // Empty input counts as 0, and the value is clamped to -40..40, so 55 is saved
                    // as 40. Text that does not parse as an int, such as "abc" or "5.5", saves
                    // nothing and shows a toast instead.
                    int value = dialog.calibrateText.getText().length() > 0 ? Integer.parseInt(dialog.calibrateText.getText().toString()) : 0;
                    if (value > 40) {
                        value = 40;
                    } else if (value < -40) {
                        value = -40;
                    }
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dialog).edit();
                    editor.putString("soundcalibrate", Integer.toString(value));
                    editor.apply();
                } catch (NumberFormatException e) {
                    Toast.makeText(dialog, "Enter only Numbers!!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    dialog.finish();
                }
                return;
            default:
                dialog.finish();
                return;
        }
    }
}
