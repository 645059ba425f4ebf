package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A list of items handed from one screen to another.
 */
public class MediaBundle implements Serializable {
    public List<MediaItem> items;

    public MediaBundle(List<MediaItem> items) {
        this.items = items;
    }
}
