/*
 * Click handler for the rating dialog, whose role is fixed by constructor argument order.
 * SmartSound first builds kind 0, which opens the store listing; editor first builds kind 1, which
 * declines. Both store "smartcomment" as false, which stops BackPressCallback from showing the
 * prompt again.
 */
package app.meter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import kr.dradavan.sound.SmartSound;

public final class RateDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SharedPreferences.Editor editor;
    public final SmartSound sound;

    public RateDialogListener(SmartSound sound, SharedPreferences.Editor editor) {
        this.kind = 0;
        this.sound = sound;
        this.editor = editor;
    }

    public RateDialogListener(SharedPreferences.Editor editor, SmartSound sound) {
        this.kind = 1;
        this.editor = editor;
        this.sound = sound;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            // Declining also finishes the activity; the rate path leaves it open.
            case 1: {
                SharedPreferences.Editor editor = this.editor;
                boolean value = false;

                String key = "smartcomment";
                editor.putBoolean(key, value);
                editor.apply();

                SmartSound context2 = this.sound;

                context2.finish();
                return;
            }
            default:
                Context context = this.sound;
                String pkg = context.getPackageName();

                try {
                    // The market scheme is tried first. If no app handles it, the web listing is
                    // opened, and if that fails too the error is only printed.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                } catch (android.content.ActivityNotFoundException e1) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                    } catch (android.content.ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }
                }

                // The preference is cleared even when neither page could be opened.
                SharedPreferences.Editor editor = this.editor;
                editor.putBoolean("smartcomment", false);
                editor.apply();
        }
    }
}
