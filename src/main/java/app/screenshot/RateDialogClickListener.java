/*
 * Answers the rate dialog that BackPressCallback shows. Both answers write smartcomment as false,
 * the flag BackPressCallback tests before offering that dialog. The positive answer also opens the
 * store listing, and the negative one closes the activity.
 */
package app.screenshot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import kr.dradavan.sound.SmartSound;

// Positive and negative click: (activity, editor) = rate now, (editor, activity) = no thanks
public final class RateDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SmartSound activity;
    public final SharedPreferences.Editor editor;
    /**
     * The constructor used sets kind, so argument order alone picks the behaviour.
     */
    public RateDialogClickListener(SmartSound activity, SharedPreferences.Editor editor) { kind = 0; this.activity = activity; this.editor = editor; }
    public RateDialogClickListener(SharedPreferences.Editor editor, SmartSound activity) { kind = 1; this.editor = editor; this.activity = activity; }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Context ctx = activity;
                String packageName = ctx.getPackageName();
                try {
                    // The market URI needs a store app; without one the web store page is tried,
                    // and if that also fails the error is printed.
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (final ActivityNotFoundException e) {
                    try {
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    } catch (final ActivityNotFoundException e2) { e2.printStackTrace(); }
                }
                // The flag is written even if no page opened.
                editor.putBoolean("smartcomment", false);
                editor.apply();
                break;
            }
            default: {
                editor.putBoolean("smartcomment", false);
                editor.apply();
                activity.finish();
                break;
            }
        }
    }
}
