/*
 * Builds an alert dialog with the ad info message and one OK button that dismisses it; callers
 * have to show it.
 */
package app.status.saver.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.privimex.statussaver.R;

/**
 * Tells why the app shows ads.
 */
public class AdInfoDialog extends AlertDialog {

    public AdInfoDialog(Activity activity) {
        super(activity);
        setMessage(activity.getText(R.string.ad_info));
        setButton(BUTTON_POSITIVE, activity.getText(R.string.ok), (dialog, which) -> dismiss());
    }
}
