/*
 * Shows each item as a thumbnail with its own remove control. Tapping a cell passes its item to
 * selectListener, and tapping remove passes its position to removeListener. When no listener is
 * set, the tap does nothing. The adapter never changes items itself, so dropping the entry and
 * notifying the adapter is left to the remove listener.
 */
package app.status.saver.adapters;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privimex.statussaver.R;

import app.model.MediaItem;

import java.util.List;

/**
 * The horizontal strip of the items to repost: a tap picks one, its cross removes it.
 */
public class RepostAdapter extends RecyclerView.Adapter<RepostAdapter.ItemViewHolder> {

    public interface SelectListener {
        void onSelect(MediaItem item);
    }

    public interface RemoveListener {
        void onRemove(int position);
    }

    public final Activity activity;
    public final List<MediaItem> items;
    public SelectListener selectListener;
    public RemoveListener removeListener;

    public RepostAdapter(Activity activity, List<MediaItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_repost, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MediaItem item = items.get(position);
        Glide.with(activity).load(TextUtils.isEmpty(item.uri) ? item.path : Uri.parse(item.uri)).into(holder.thumbnail);
        // Alpha is reset on every bind because a recycled cell keeps the view state of its
        // previous bind.
        holder.thumbnail.setAlpha(1f);
        holder.itemView.setOnClickListener(v -> {
            // The item is looked up at click time by the holder's current position, so it matches
            // the cell even after earlier removals have shifted the list.
            if (selectListener != null) selectListener.onSelect(items.get(holder.getAdapterPosition()));
        });
        holder.remove.setOnClickListener(v -> {
            // Passes a position rather than an item, so the listener has to index items itself.
            if (removeListener != null) removeListener.onRemove(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final View remove;

        public ItemViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            remove = view.findViewById(R.id.remove);
        }
    }
}
