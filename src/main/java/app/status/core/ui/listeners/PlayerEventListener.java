/*
 * Shows a short toast saying the video can't be played whenever the player reports an error; the
 * error itself is not inspected or stored.
 */
package app.status.core.ui.listeners;

import android.app.Activity;
import android.widget.Toast;

import com.privimex.statussaver.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Tells the user when the player can't open the video.
 */
public class PlayerEventListener implements Player.EventListener {
    public final Activity activity;

    public PlayerEventListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Toast.makeText(activity, R.string.cant_play_video, Toast.LENGTH_SHORT).show();
    }
}
