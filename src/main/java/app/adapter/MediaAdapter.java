/*
 * Binds a list of MediaItem to grid cells, loading each thumbnail with Glide from the item's uri
 * or path, with a play icon for videos and a check mark for selected items. A long press switches
 * the adapter into selection mode and selects the pressed item. While selectionMode is set, a tap
 * toggles an item; otherwise it opens a preview. Toggling flips the item's own flag, adjusts the
 * shared MediaItem.selectedCount and reports the position to selectionListener. A status opens a
 * pager screen with a copy of the whole list, while a saved item opens alone in a screen started
 * for result 99.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privimex.statussaver.R;
import com.privimex.statussaver.ui.activitys.SampleImagePreviewActivity;
import com.privimex.statussaver.ui.activitys.StatusPreviewActivity;
import com.privimex.statussaver.ui.activitys.VideoActivity;
import com.privimex.statussaver.ui.activitys.VideoMultiActivity;

import app.model.MediaBundle;
import app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a status tab. A long press starts selecting, a tap then toggles an item; otherwise a
 * tap opens the item's preview.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    public interface SelectionListener {
        void onSelectionChanged(int position);
    }

    public interface Refresher {
        void refresh();
    }

    public final Fragment fragment;
    public final List<MediaItem> items;
    /**
     * Saved statuses open their own previews, for result 99.
     */
    public final boolean saved;
    /**
     * Set to true by the first long press; nothing in this class sets it back to false, so the
     * owner has to leave selection mode.
     */
    public boolean selectionMode;
    public SelectionListener selectionListener;
    /**
     * Hands out notifyDataSetChanged as a Refresher, so a holder of it can redraw every cell
     * without a reference to the adapter type.
     */
    public final Refresher refresher = this::notifyDataSetChanged;

    public MediaAdapter(Fragment fragment, List<MediaItem> items, boolean saved) {
        this.fragment = fragment;
        this.items = items;
        this.saved = saved;
    }

    /**
     * Builds a new list on each call by scanning every item's own flag, in the order of items, so
     * it does not rely on MediaItem.selectedCount.
     */
    public List<MediaItem> getSelectedItems() {
        List<MediaItem> selected = new ArrayList<>();
        for (MediaItem item : items) if (item.selected) selected.add(item);
        return selected;
    }

    /**
     * Rebinds every cell in place, for example after selection flags were changed outside toggle,
     * without telling the view that the item count changed.
     */
    public void notifyItemsChanged() {
        notifyItemRangeChanged(0, items.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaItem item = items.get(position);
        // An empty or null uri marks a plain file, so the path string is loaded; otherwise the uri
        // string is parsed first.
        Glide.with(fragment).load(TextUtils.isEmpty(item.uri) ? item.path : Uri.parse(item.uri)).into(holder.thumbnail);
        holder.playIcon.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind and read holder.getAdapterPosition() when clicked,
        // so they act on the cell's current position, not the one bound here.
        holder.itemView.setOnClickListener(v -> {
            if (selectionMode) toggle(holder.getAdapterPosition());
            else open(holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false while already selecting leaves the long press unconsumed, so it does
            // not toggle the item a second time.
            if (selectionMode) return false;
            selectionMode = true;
            toggle(holder.getAdapterPosition());
            return true;
        });
    }

    public void toggle(int position) {
        MediaItem item = items.get(position);
        item.selected = !item.selected;
        // The shared counter moves by one per toggle: starting at 0, selecting two items and then
        // deselecting one leaves it at 1.
        MediaItem.selectedCount += item.selected ? 1 : -1;
        notifyItemChanged(position);
        if (selectionListener != null) selectionListener.onSelectionChanged(position);
    }

    public void open(int position) {
        MediaItem item = items.get(position);
        Intent intent;
        if (!saved) {
            intent = new Intent(fragment.getContext(), item.isVideo ? VideoMultiActivity.class : StatusPreviewActivity.class);
            // The pager screen gets a copy of the whole list plus the tapped position, so it can
            // start at that item and page through the others.
            intent.putExtra("DATA", new MediaBundle(new ArrayList<>(items)));
            intent.putExtra("POSITION", position);
            fragment.startActivity(intent);
            return;
        }
        if (item.isVideo) {
            intent = new Intent(fragment.getContext(), VideoActivity.class);
            intent.putExtra("DATA", item);
        } else {
            intent = new Intent(fragment.getContext(), SampleImagePreviewActivity.class);
            // IS_URI tells the preview whether DATA holds a uri string or a file path.
            intent.putExtra("DATA", TextUtils.isEmpty(item.uri) ? item.path : item.uri);
            intent.putExtra("IS_URI", !TextUtils.isEmpty(item.uri));
        }
        // Request code 99 lets the fragment handle the saved preview's result.
        fragment.startActivityForResult(intent, 99);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final View playIcon;
        public final View check;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            playIcon = view.findViewById(R.id.play_ic);
            check = view.findViewById(R.id.check);
        }
    }
}
