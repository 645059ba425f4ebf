package app.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * A spinner with a message, shown while files are copied or deleted.
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context, int message) {
        super(context);
        setMessage(context.getText(message));
        setView(new ProgressBar(context));
    }
}
