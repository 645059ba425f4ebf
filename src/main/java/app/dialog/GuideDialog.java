/*
 * Builds an alert dialog with the guide title, the guide message and one OK button that dismisses
 * it; the constructor does not show it.
 */
package app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.privimex.statussaver.R;

/**
 * Tells how statuses come to the app.
 */
public class GuideDialog extends AlertDialog {

    public GuideDialog(Activity activity) {
        super(activity);
        setTitle(R.string.guide_title);
        setMessage(activity.getText(R.string.guide_message));
        setButton(BUTTON_POSITIVE, activity.getText(R.string.ok), (dialog, which) -> dismiss());
    }
}
