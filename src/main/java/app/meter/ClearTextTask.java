/*
 * Runnable that empties a TextView's text when run, doing nothing if the view is null.
 */
package app.meter;

import android.widget.TextView;

public final class ClearTextTask implements Runnable {
    public final int kind;
    public final TextView textView;

    /**
     * The kind is taken second, after the view, and is only read in run.
     */
    public ClearTextTask(TextView textView, int i) {
        this.kind = i;
        this.textView = textView;
    }

    @Override
    public final void run() {
        TextView textView;
        // Every branch, the default included, clears the text the same way, so the kind value
        // never changes the result.
        switch (this.kind) {
            case 0:
                textView = this.textView;
                if (textView != null) {
                    textView.setText("");
                    return;
                }
                return;
            case 1:
                textView = this.textView;
                if (textView != null) {
                    textView.setText("");
                    return;
                }
                return;
            case 2:
                textView = this.textView;
                if (textView != null) {
                    textView.setText("");
                    return;
                }
                return;
            default:
                textView = this.textView;
                if (textView != null) {
                    textView.setText("");
                    return;
                }
        }
    }
}
