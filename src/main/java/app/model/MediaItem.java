package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A status or a saved status: a file path, or a document uri on Android 11 and up.
 */
public class MediaItem implements Serializable {

    /**
     * How many items are selected, shared by every list.
     */
    public static int selectedCount = 0;

    public String path;
    public String uri;
    public String displayName;
    public boolean isVideo;
    public boolean selected;

    public MediaItem(String path, String uri, String displayName, boolean isVideo) {
        this.path = path;
        this.uri = uri;
        this.displayName = displayName;
        this.isVideo = isVideo;
    }

    public static void selectAll(List<MediaItem> items) {
        for (MediaItem item : items) item.selected = true;
        selectedCount = items.size();
    }

    public static void resetSelection(List<MediaItem> items) {
        // Worker threads run this while the UI thread may refill the same list in updateItems.
        synchronized (items) {
            for (MediaItem item : items) item.selected = false;
        }
        selectedCount = 0;
    }
}
