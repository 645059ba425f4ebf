package f.d.b.c;

import android.os.Handler;
import android.os.Looper;
import f.d.b.c.l0.MediaSource;
import f.d.b.c.l0.h_2;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2's simple player (obfuscated name): keeps the playlist and playback
 * state, and checks that the current source can really be opened, reporting failures to the
 * listeners.
 */
public class d0 {
    /** Player events; the stand-in only reports errors. */
    public interface EventListener {
        void onPlayerError(Exception error);
    }

    public final Core b = new Core();

    public d0(g_2 renderersFactory, f.d.b.c.n0.b trackSelector, e_2 loadControl) {
    }

    public void release() {
        b.released = true;
        b.listeners.clear();
    }

    /** Returns the current window index. */
    public int m() {
        return b.currentIndex;
    }

    /** The player's state and its playback calls. */
    public static final class Core {
        public final List<h_2> sources = new ArrayList<>();
        public final List<EventListener> listeners = new ArrayList<>();
        public int currentIndex;
        public boolean playWhenReady;
        public boolean released;
        public boolean stopped;

        /** Prepares the player with a source or a playlist, starting at the first item. */
        public void a(MediaSource source) {
            sources.clear();
            source.flattenInto(sources);
            currentIndex = 0;
            stopped = false;
            postCheck();
        }

        /** Seeks to the start of the given window. */
        public void p(int index) {
            if (index < 0 || index >= sources.size()) {
                throw new q("Illegal seek to " + index + " of " + sources.size());
            }
            currentIndex = index;
            postCheck();
        }

        /** Sets whether to play when ready. */
        public void n(boolean playWhenReady) {
            this.playWhenReady = playWhenReady;
        }

        /** Adds an event listener. */
        public void j(EventListener listener) {
            listeners.add(listener);
        }

        public void stop() {
            stopped = true;
        }

        // Posted, since the app adds its listener only after preparing.
        private void postCheck() {
            if (sources.isEmpty()) {
                return;
            }
            h_2 source = sources.get(currentIndex);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (released || stopped) {
                    return;
                }
                try {
                    source.check();
                } catch (IOException | RuntimeException e) {
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayerError(e);
                    }
                }
            });
        }
    }
}
