package app.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Explains a storage permission that was denied; its buttons go to {@link #callback}.
 */
public class PermissionDialog extends AlertDialog {

    public interface Listener {
        void onNegative();

        void onPositive();
    }

    public Listener callback;

    public PermissionDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    /**
     * Shows the dialog; an empty negative text leaves that button out.
     */
    public void showMessage(String title, String message, String positive, String negative) {
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, positive, (dialog, which) -> callback.onPositive());
        if (!negative.isEmpty()) setButton(BUTTON_NEGATIVE, negative, (dialog, which) -> callback.onNegative());
        show();
    }
}
