package app.status.saver.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.privimex.statussaver.R;

import app.status.saver.settings.AppSettings;
import app.status.saver.settings.UserSettings;

/**
 * Asks for a rating. Rating opens the store page and marks the app rated; the other button is
 * "Later", or "Exit" (leaves the app) when shown on back press.
 */
public class RateDialog extends AlertDialog {

    public RateDialog(Activity activity, boolean exit) {
        super(activity);
        setTitle(R.string.rate_title);
        setMessage(activity.getText(R.string.rate_message));
        setButton(BUTTON_POSITIVE, activity.getText(R.string.rate_now), (dialog, which) -> {
            AppSettings store = AppSettings.getInstance(activity);
            UserSettings settings = store.getSettings();
            settings.rated = true;
            store.saveSettings(settings);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException ignored) {
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getText(exit ? R.string.exit : R.string.later), (dialog, which) -> {
            if (exit) activity.finish();
        });
    }
}
