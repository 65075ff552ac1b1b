/*
 * Click handler for DialogVibration's controls, chosen by action. Action 0 saves the typed
 * vibration calibration offset, 1 closes the dialog, and any other value opens a single-choice
 * list of baseline values. The list dialog hands the radio group and the baselines array to
 * PrefDialogClickListener for OK, and uses a DismissClickListener for Cancel.
 */
package app.screenshot;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import kr.dradavan.sound.DialogVibration;
import kr.dradavan.sound.R;
import kr.dradavan.sound.SmartSound;

public final class VibrationCalibrateClickListener implements View.OnClickListener {
    public final int action;
    public final DialogVibration dialog;

    public VibrationCalibrateClickListener(DialogVibration dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                try {
                    // Empty input counts as 0, and the value is clamped to -15..30, so -20 is
                    // saved as -15 and 45 as 30. Non-integer text saves nothing and shows a toast;
                    // the dialog closes either way.
                    int value = dialog.calibrateText.getText().toString().length() > 0
                            ? Integer.parseInt(dialog.calibrateText.getText().toString())
                            : 0;
                    if (value > 30) {
                        value = 30;
                    } else if (value < -15) {
                        value = -15;
                    }
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dialog).edit();
                    editor.putString("vibcalibrate", Integer.toString(value));
                    editor.apply();
                } catch (NumberFormatException e) {
                    Toast.makeText(dialog, "Enter only Numbers!!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    dialog.finish();
                }
                return;
            case 1:
                dialog.finish();
                return;
            default:
                dialog.setTheme(R.style.MyTheme_LIGHT);
                // values and baselines are parallel arrays: label i shows baselines[i] / 10,
                // e.g. -35 is shown as "-3.5". Both need exactly 17 entries to match the loop
                // bound.
                final String[] values = {"0.0", "-0.3", "-0.6", "-0.9", "-1.2", "-1.5", "-1.8", "-2.1", "-2.4",
                        "-2.7", "-3.0", "-3.5", "-4.0", "-4.5", "-5.0", "-5.5", "-6.0"};
                final int[] baselines = {0, -3, -6, -9, -12, -15, -18, -21, -24, -27, -30, -35, -40, -45, -50, -55, -60};
                // The radio list sits in a vertical LinearLayout inside a ScrollView, so all 17
                // entries can be scrolled to.
                ScrollView scrollView = new ScrollView(dialog);
                LinearLayout linearLayout = new LinearLayout(dialog);
                scrollView.addView(linearLayout);
                AlertDialog.Builder builder = new AlertDialog.Builder(dialog);
                builder.setView(scrollView);
                builder.setTitle(R.string.pref_baseline);
                builder.setIcon(R.drawable.drawer_calibrate);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Padding here is in pixels, not dp.
                linearLayout.setPadding(40, 10, 20, 10);
                TextView textView = new TextView(dialog);
                textView.setText(R.string.pref_baseline_summary);
                linearLayout.addView(textView);
                final RadioGroup radioGroup = new RadioGroup(dialog);
                for (int i = 0; i < 17; i++) {
                    RadioButton radioButton = new RadioButton(dialog);
                    // Each button's id is its index, so the checked id points straight at the
                    // matching entry in values and baselines.
                    radioButton.setId(i);
                    radioButton.setText(values[i]);
                    radioButton.setTextSize(18.0f);
                    // The button whose baseline equals the current SmartSound.vibBaseline starts
                    // checked. If none matches, no button is checked.
                    if (baselines[i] == SmartSound.vibBaseline) {
                        radioButton.setChecked(true);
                    }
                    radioGroup.addView(radioButton);
                }
                linearLayout.addView(radioGroup);
                builder.setPositiveButton(R.string.ok, new PrefDialogClickListener(dialog, radioGroup, baselines, 0));
                builder.setNegativeButton(R.string.cancel, new DismissClickListener(0));
                builder.create().show();
        }
    }
}
