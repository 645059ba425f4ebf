package app.status.core.ui.listeners;

import android.app.Activity;

/**
 * The player listener of the playlist screen.
 */
public class MultiPlayerEventListener extends PlayerEventListener {

    public MultiPlayerEventListener(Activity activity) {
        super(activity);
    }
}
