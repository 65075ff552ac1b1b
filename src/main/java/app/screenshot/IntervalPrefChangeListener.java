/*
 * Keeps the sound and vibration interval list preferences in step with a new value. The value is
 * parsed and looked up in a fixed table of eight intervals. That index is set on the matching
 * list, whose entry label then becomes its summary.
 */
package app.screenshot;

import android.preference.Preference;

import kr.dradavan.sound.PrefActivity;

// Maps the chosen interval to its list index for durationSound (0) or durationVib (1)
public final class IntervalPrefChangeListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final PrefActivity activity;
    public IntervalPrefChangeListener(PrefActivity activity, int kind) { this.kind = kind; this.activity = activity; }

    @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case 0: {
                // The value must be an integer string; anything else throws NumberFormatException
                // out of the listener.
                int interval = Integer.parseInt(newValue.toString());
                int index;
                // For example 3000 maps to index 3; a value not in the table, such as 500, maps to
                // 0 like 150.
                switch (interval) {
                    case 150:   index = 0; break;
                    case 600:   index = 1; break;
                    case 1500:  index = 2; break;
                    case 3000:  index = 3; break;
                    case 9000:  index = 4; break;
                    case 18000: index = 5; break;
                    case 36000: index = 6; break;
                    case 72000: index = 7; break;
                    default:    index = 0;
                }
                activity.durationSound.setValueIndex(index);
                activity.durationSound.setSummary(activity.durationSound.getEntry());
                // Returning true accepts the change.
                return true;
            }
            // Every kind other than 0 updates durationVib, using the same table.
            default: {
                int interval = Integer.parseInt(newValue.toString());
                int index;
                switch (interval) {
                    case 150:   index = 0; break;
                    case 600:   index = 1; break;
                    case 1500:  index = 2; break;
                    case 3000:  index = 3; break;
                    case 9000:  index = 4; break;
                    case 18000: index = 5; break;
                    case 36000: index = 6; break;
                    case 72000: index = 7; break;
                    default:    index = 0;
                }
                activity.durationVib.setValueIndex(index);
                activity.durationVib.setSummary(activity.durationVib.getEntry());
                return true;
            }
        }
    }
}
