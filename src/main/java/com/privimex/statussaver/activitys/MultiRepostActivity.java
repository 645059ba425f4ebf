/*
 * Lets the user review a set of statuses passed as a MediaBundle under the DATA extra, with a
 * large preview and a horizontal strip of thumbnails. Choosing a thumbnail changes currentItem and
 * the preview; removing one deletes it from the shared items list and resets the preview to the
 * first item, closing the screen when the list empties. Send and repost both hand the whole list
 * to StatusUtils.shareAll. Tapping the preview opens the video or image viewer for the current
 * item, and a banner plus an interstitial check run unless ads are disabled.
 */
package com.privimex.statussaver.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.status.saver.utils.StatusUtils;

import app.status.saver.BaseActivity;
import app.status.saver.adapters.RepostAdapter;
import app.status.saver.settings.AppSettings;
import app.status.saver.settings.UserSettings;
import app.model.MediaBundle;
import app.model.MediaItem;
import app.status.saver.utils.AdHelper;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.privimex.statussaver.R;
import com.privimex.statussaver.ui.activitys.VideoActivity;

import java.util.List;

/**
 * Activity for repost multiple images/videos
 */
public class MultiRepostActivity extends BaseActivity {
    public AdView adView;
    /**
     * The same list object is given to RepostAdapter, so removals here change what the adapter
     * shows after notifyDataSetChanged.
     */
    public List<MediaItem> items;

    public RecyclerView recyclerView;
    public RepostAdapter adapter;

    public ImageView previewImage;
    public View playIcon;

    /**
     * The item in the large preview; it decides the play icon and which viewer a preview click
     * opens.
     */
    public MediaItem currentItem;
    /**
     * Shown while a preview loads and on load failure, with the sticker drawable matched to the
     * theme.
     */
    public int placeholderRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserSettings settings = AppSettings.getInstance(getApplicationContext()).getSettings();
        setTheme(settings.darkMode ?  R.style.DarkTheme : R.style.LightTheme);

        setContentView(R.layout.activity_multi_repost);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        recyclerView = findViewById(R.id.rv);
        previewImage = findViewById(R.id.previewImage);
        playIcon = findViewById(R.id.play_ic);

        placeholderRes = !settings.darkMode ? R.drawable.placeholder_sticker : R.drawable.placeholder_sticker_dark;

        MediaBundle group = (MediaBundle) getIntent().getSerializableExtra("DATA");
        // A missing or empty bundle leaves nothing to preview, so the screen closes before any
        // view work that would read items.get(0).
        if (group == null) {
            finish();
            return;
        }

        items = group.items;
        if (items.isEmpty()) {
            finish();
            return;
        }

        currentItem = items.get(0);

        Glide.with(getApplicationContext()).load(currentItem.path)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(previewImage);

        updatePlayIconVisibility();

        previewImage.setOnClickListener(this::onPreviewClick);

        adapter = new RepostAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(MultiRepostActivity.this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // The listeners are set after setAdapter; the adapter calls them on a thumbnail choice or
        // removal.
        adapter.selectListener = this::onItemSelected;
        adapter.removeListener = this::onItemRemoved;

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only item holders can be dragged; flags of 0 disable dragging for any other view
                // type.
                if (!(viewHolder instanceof RepostAdapter.ItemViewHolder))
                    return 0;

                // The held holder is dimmed and a 50 ms vibration marks the start of a drag, with
                // the older vibrate call used below API 26.
                draggedHolder = (RepostAdapter.ItemViewHolder) viewHolder;

                draggedHolder.thumbnail.setAlpha(0.6f);

                Vibrator vibrator;
                if ((vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE)) != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(50 , VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(50);
                    }
                }

                // Drag only, towards start or end
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false never reorders items, so a drag gives feedback only and does not
                // change the list order.
                return false;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Alpha is restored on the last dragged holder when the drag ends.
                super.clearView(recyclerView, viewHolder);
                // The drag has ended: undo its dim.
                if (draggedHolder != null) draggedHolder.thumbnail.setAlpha(1f);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        findViewById(R.id.send).setOnClickListener(view -> {
            // Both buttons share the full current list, including removals made on this screen;
            // they differ only in the boolean flag.
            StatusUtils.shareAll(this, items, false, 1000);
        });

        findViewById(R.id.repost).setOnClickListener(view -> {
            StatusUtils.shareAll(this, items, true, 1000);
        });

        /*
         * Don't load ads if ads is disabled
         */
        if (!AppSettings.getInstance(getApplicationContext()).getSettings().adsDisabled) {

            /*
             * Banner ads
             */
            adView = new AdView(this, getString(R.string.BANNER_STATUS_PREVIEW), AdSize.BANNER_HEIGHT_50);
            ViewGroup adContainer = findViewById(R.id.adContainerView);
            adContainer.addView(adView);
            adView.loadAd();

            // The interstitial check runs on open, and again on back.
            AdHelper.handleInterstitialAd(getApplicationContext());
        }

    }

    public final void updatePlayIconVisibility() {
        playIcon.setVisibility(currentItem.isVideo ? View.VISIBLE : View.GONE);
    }

    public void onPreviewClick(View view) {

        if (currentItem == null)
            return;

        Intent intent;

        // Videos pass the whole item to VideoActivity, while images pass only the path string that
        // SampleImagePreviewActivity reads from DATA.
        if (currentItem.isVideo) {
            intent = new Intent(MultiRepostActivity.this, VideoActivity.class);
            intent.putExtra("DATA", currentItem);
        } else {
            intent = new Intent(MultiRepostActivity.this, SampleImagePreviewActivity.class);
            intent.putExtra("DATA", currentItem.path);
        }

        // ACTION true makes SampleImagePreviewActivity hide its toolbar, so the image viewer
        // opened here shows no share or delete menu.
        intent.putExtra("ACTION", true);

        startActivity(intent);
    }

    public void onItemSelected(MediaItem item) {
        if (item == null)
            return;

        Glide.with(getApplicationContext()).load(item.path)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(previewImage);

        // currentItem is updated after the load is started and before the play icon is set, so the
        // icon matches the new item.
        currentItem = item;

        updatePlayIconVisibility();
    }

    public void onItemRemoved(int position) {
        // The position comes from the adapter and must be within items; after removal the preview
        // always falls back to the first item, not a neighbour.
        items.remove(position);
        adapter.notifyDataSetChanged();

        // Removing the last item leaves nothing to show, so the screen closes.
        if (items.isEmpty()) {
            finish();
            return;
        }

        currentItem = items.get(0);

        Glide.with(getApplicationContext()).load(currentItem.path)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(previewImage);

        updatePlayIconVisibility();
    }

    public RepostAdapter.ItemViewHolder draggedHolder;

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AdHelper.handleInterstitialAd(getApplicationContext());
        super.onBackPressed();
    }
}
