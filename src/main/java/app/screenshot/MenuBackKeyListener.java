/*
 * Key listener for a dialog. Returning true for these three codes marks them handled, so back does
 * not cancel the dialog, while false passes every other key on.
 */
package app.screenshot;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class MenuBackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the menu, search and back keys.
            return keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_SEARCH
                || keyCode == KeyEvent.KEYCODE_BACK;
        }
    }
