/*
 * Shows statuses picked for reposting: a large preview of one item above a horizontal strip of all
 * of them, where items can be reordered by dragging or removed. The list from the DATA extra's
 * MediaBundle is the same object the strip's adapter and the send and repost buttons use, so a
 * drag changes the order that gets shared. currentItem, shown in the preview, changes when an item
 * in the strip is tapped and resets to the first item after a removal. An empty list at start or
 * after a removal closes the screen.
 */
package com.privimex.statussaver.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import app.status.saver.BaseActivity;
import app.status.saver.adapters.RepostAdapter;
import app.model.MediaBundle;
import app.model.MediaItem;
import app.status.saver.settings.AppSettings;
import app.status.saver.settings.UserSettings;
import f.g.c.o_2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.List;

public class MultiRepostActivity extends BaseActivity {

  public RecyclerView recyclerView;
  public RepostAdapter adapter;
  public ImageView previewImage;
  public View playIcon;

  /**
   * Handed to the adapter and changed in place by onMove and removeItem, which then notify the
   * adapter.
   */
  public List<MediaItem> mediaItems;
  public MediaItem currentItem;
  /**
   * Placeholder chosen for the theme, used while loading and on error.
   */
  public int placeholderRes;

  /**
   * Holder whose thumbnail was dimmed when the drag began, so clearView can restore it.
   */
  public RepostAdapter.ItemViewHolder draggedHolder;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    UserSettings settings = AppSettings.getInstance(getApplicationContext()).getSettings();
    setTheme(settings.darkMode ? R.style.DarkTheme : R.style.LightTheme);

    setContentView(R.layout.activity_multi_repost);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(v -> onBackPressed());

    recyclerView = findViewById(R.id.rv);
    previewImage = findViewById(R.id.previewImage);
    playIcon = findViewById(R.id.play_ic);
    placeholderRes = settings.darkMode ? R.drawable.placeholder_sticker_dark : R.drawable.placeholder_sticker;

    MediaBundle data = (MediaBundle) getIntent().getSerializableExtra("DATA");
    // A missing extra or an empty list closes the screen before any view depends on currentItem.
    if (data == null) {
      finish();
      return;
    }
    mediaItems = data.items;
    if (mediaItems.isEmpty()) {
      finish();
      return;
    }
    currentItem = mediaItems.get(0);
    loadPreviewImage();
    updatePlayIcon();

    previewImage.setOnClickListener(this::openPreview);

    adapter = new RepostAdapter(this, mediaItems);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    recyclerView.setAdapter(adapter);
    // A null item is ignored, so the preview keeps what it showed.
    adapter.selectListener = item -> {
      if (null == item) return;
      currentItem = item;
      loadPreviewImage();
      updatePlayIcon();
    };
    adapter.removeListener = MultiRepostActivity.this::removeItem;

    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
      @Override
      public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The dim and the 50 ms vibration run each time the helper asks for flags on an item
        // holder; items can be dragged only along the horizontal axis.
        if (viewHolder instanceof RepostAdapter.ItemViewHolder) {
          draggedHolder = (RepostAdapter.ItemViewHolder) viewHolder;
          draggedHolder.thumbnail.setAlpha(0.6f);
          Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
          if (vibrator != null) {
            // The VibrationEffect form exists from Android 8; older versions take only the
            // duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
              vibrator.vibrate(50);
            }
          }
          return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.START | ItemTouchHelper.END);
        }
        // Other holder types get 0 and cannot be dragged or swiped.
        return 0;
      }

      @Override
      public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The dragged item takes the target's place, so send and repost keep the new order.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Removes and then inserts at the target index: moving from 3 to 1 turns [a,b,c,d] into
        // [a,d,b,c].
        mediaItems.add(to, mediaItems.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
      }

      @Override
      public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The drag has ended: undo its dim.
        if (draggedHolder != null) draggedHolder.thumbnail.setAlpha(1f);
      }

      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      }
    });

    // ItemTouchHelper'ı RecyclerView'a bağlar, önceki bağlantıyı temizler
    itemTouchHelper.attachToRecyclerView(recyclerView);

    // Send and repost differ only in the boolean; the 1000 passed here is the same value
    // onActivityResult checks.
    findViewById(R.id.send).setOnClickListener(view -> StatusUtils.shareAll(MultiRepostActivity.this, mediaItems, false, 1000));
    findViewById(R.id.repost).setOnClickListener(view -> StatusUtils.shareAll(MultiRepostActivity.this, mediaItems, true, 1000));
    StatusUtils.showInterstitial(MultiRepostActivity.this);
  }

  /**
   * Videos go to VideoActivity with the whole item. Images go to the image preview with the uri if
   * it is set, else the path, and IS_URI says which. ACTION true makes that preview hide its
   * toolbar.
   */
  public void openPreview(View view) {
    if (currentItem == null) return;
    Intent intent;
    if (currentItem.isVideo) {
      intent = new Intent(MultiRepostActivity.this, VideoActivity.class);
      intent.putExtra("DATA", currentItem);
    } else {
      intent = new Intent(MultiRepostActivity.this, SampleImagePreviewActivity.class);
      intent.putExtra("DATA", !TextUtils.isEmpty(currentItem.uri) ? currentItem.uri : currentItem.path);
    }
    intent.putExtra("IS_URI", !TextUtils.isEmpty(currentItem.uri));
    intent.putExtra("ACTION", true);
    startActivity(intent);
  }

  public void removeItem(int position) {
    mediaItems.remove(position);
    // The whole strip is rebound because positions after the removed item shift.
    adapter.notifyDataSetChanged();
    if (mediaItems.isEmpty()) {
      finish();
    } else {
      // The preview jumps to the first item even if another one was shown.
      currentItem = mediaItems.get(0);
      loadPreviewImage();
      updatePlayIcon();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1000) {
      f.g.c.j_2 helper = f.g.c.j_2.v.a();
      // The coroutine runs in this activity's lifecycle scope, so it is cancelled if the activity
      // is destroyed.
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
          new o_2(0, helper, this, -1, null, null));
    }
  }

  public final void loadPreviewImage() {
    // getDimension already returns pixels, and the value is scaled by density once more: 8 on a
    // density-2 screen gives 16.
    int cornerSize = Math.round(getResources().getDimension(R.dimen.image_review_corners_rounding) * getResources().getDisplayMetrics().density);
    // A non-empty uri wins over path, the same rule openPreview uses.
    Glide.with(getApplicationContext())
        .load(!TextUtils.isEmpty(currentItem.uri) ? Uri.parse(currentItem.uri) : currentItem.path)
        .transform(new CenterCrop(), new RoundedCorners(cornerSize))
        .placeholder(placeholderRes)
        .error(placeholderRes)
        .into(previewImage);
  }

  public final void updatePlayIcon() {
    playIcon.setVisibility(currentItem.isVideo ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onBackPressed() {
    // StatusUtils.showInterstitialOnBack runs before super, which may finish the activity.
    StatusUtils.showInterstitialOnBack(this);
    super.onBackPressed();
  }
}
