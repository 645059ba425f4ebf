package app.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.privimex.statussaver.R;

/**
 * Explains, on Android 11 and up, why the statuses folder must be picked next.
 */
public class StorageAccessDialog extends AlertDialog {

    public StorageAccessDialog(Activity activity) {
        super(activity);
        setTitle(R.string.storage_access_title);
        setMessage(activity.getText(R.string.storage_access_message));
        setButton(BUTTON_POSITIVE, activity.getText(R.string.ok), (dialog, which) -> dismiss());
    }
}
