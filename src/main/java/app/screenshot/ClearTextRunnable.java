/*
 * Runnable that empties a TextView when run; kind picks a branch, but every branch does the same.
 */
package app.screenshot;

import android.widget.TextView;

// Clears the text of the given view
public final class ClearTextRunnable implements Runnable {
    public final int kind;
    public final TextView textView;
    public ClearTextRunnable(TextView tv, int kind) { this.kind = kind; textView = tv; }

    @Override public void run() {
        // Any kind, including values outside 0 to 2, sets empty text.
        switch (kind) {
            case 0: textView.setText(""); break;
            case 1: textView.setText(""); break;
            case 2: textView.setText(""); break;
            default: textView.setText(""); break;
        }
    }
}
