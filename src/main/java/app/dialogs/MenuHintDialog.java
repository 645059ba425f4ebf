/*
 * Builds an alert dialog with the menu hint text and one OK button that dismisses it; the caller
 * has to call show().
 */
package app.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.privimex.statussaver.R;

/**
 * Tells what the drawer menu holds.
 */
public class MenuHintDialog extends AlertDialog {

    public MenuHintDialog(Activity activity) {
        super(activity);
        setMessage(activity.getText(R.string.menu_hint));
        setButton(BUTTON_POSITIVE, activity.getText(R.string.ok), (dialog, which) -> dismiss());
    }
}
