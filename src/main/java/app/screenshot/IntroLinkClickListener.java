/*
 * Dialog button listener for LicenseCheck that may open one web or store link and then always
 * finishes the activity, so the license screen ends whichever button is pressed.
 */
package app.screenshot;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kr.dradavan.sound.LicenseCheck;

// LicenseCheck click handlers (0=problem link, 1=play store, 2=finish)
public final class IntroLinkClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final LicenseCheck introActivity;
    public IntroLinkClickListener(LicenseCheck activity, int kind) { this.kind = kind; introActivity = activity; }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                try {
                    // If no app can open the link, the exception is printed and the activity still
                    // finishes.
                    introActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.example/2012/05/instructions-on-googles-license-problem.html")));
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                introActivity.finish();
                break;
            }
            case 1: {
                try {
                    // The market URI carries this app's own package name, so the store shows its
                    // listing.
                    introActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + introActivity.getPackageName())));
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                introActivity.finish();
                break;
            }
            // Any kind above 1 just finishes.
            default: introActivity.finish(); break;
        }
    }
}
