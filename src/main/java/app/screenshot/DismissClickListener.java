/*
 * Dialog button listener whose only action is closing the dialog that was clicked.
 */
package app.screenshot;

import android.content.DialogInterface;

// Dismisses the dialog; kind 0 ignores a failing dismiss
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public DismissClickListener(int kind) { this.kind = kind; }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                try { dialog.dismiss(); } catch (IllegalArgumentException e) { e.printStackTrace(); }
                break;
            }
            default: {
                // Other kinds let any exception from dismiss propagate to the caller.
                dialog.dismiss();
                break;
            }
        }
    }
}
