/*
 * Lists already-saved statuses from StatusUtils.getSavedStatuses in a grid, with the same
 * selection toolbar flow as the image tab but with the copy button hidden. The adapter's
 * selectionListener, set in onCreateView, calls updateSelectionToolbar, which inflates the toolbar
 * into the activity's shared container and wires share, delete, close and the more menu. Loading
 * starts when the tab becomes visible, on resume while it is visible, and on a result for request
 * 99; each path hands the list to updateItems on the UI thread. Selection exits empty the
 * container and reset MediaItem flags on a worker thread. MainActivity.launchCount is set to 40 to
 * mark the toolbar as this tab's.
 */
package app.ui.status;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privimex.statussaver.R;
import com.privimex.statussaver.ui.activitys.MainActivity;
import com.privimex.statussaver.ui.activitys.MultiRepostActivity;

import app.status.saver.utils.StatusUtils;

import app.adapter.MediaAdapter;
import app.dialog.LoadingDialog;
import app.model.MediaBundle;
import app.model.MediaItem;
import app.status.saver.utils.BackPressHandler;

import java.util.ArrayList;
import java.util.List;

public class SavedStatusFragment extends Fragment implements BackPressHandler {
  public List<MediaItem> items;
  public MediaAdapter adapter;
  public RecyclerView recyclerView;
  public FrameLayout toolbarContainer;
  public PopupMenu moreMenu;
  public View emptyView;
  /**
   * Mirrors the last setUserVisibleHint value. It starts false, so a resume before the tab is
   * first shown loads nothing.
   */
  public boolean isVisibleToUser=false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view=inflater.inflate(R.layout.fragment_saved, container, false);

    Context mContext=getContext();
    if(mContext == null || getActivity() == null) return view;

    recyclerView=view.findViewById(R.id.rv);
    emptyView=view.findViewById(R.id.empty_pan);
    toolbarContainer=getActivity().findViewById(R.id.toolbar_config_container);

    ArrayList<MediaItem> list=new ArrayList<>();
    items=list;
    adapter=new MediaAdapter(this, list, true);
    // The column count comes from the same integer resource as the image tab.
    GridLayoutManager manager=new GridLayoutManager(mContext, mContext.getResources().getInteger(R.integer.status_cell));
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
    // Unlike the image tab, the selection callback is installed at creation, before any items are
    // loaded.
    adapter.selectionListener=this::updateSelectionToolbar;

    return view;
  }

  // Update config toolbar
  public void updateSelectionToolbar(int position){
    int savedTab=MainActivity.savedTab;
    // onResume drops the shared toolbar only while launchCount still reads 40, the value written
    // here; the image tab writes 30.
    MainActivity.launchCount=40;
    if(moreMenu != null){
      // All selected, e.g. 8 of 8, shows unselect all; anything less shows select all.
      if(MediaItem.selectedCount >= adapter.getItemCount()){
        moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(true);
        moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(false);
      }
      else{
        moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);
        moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
      }
    }
    // An empty container means selection has just started; inflate with a root returns that
    // container, which now holds the toolbar.
    if(toolbarContainer.getChildCount() == 0){
      View toolbarView=LayoutInflater.from(getActivity()).inflate(R.layout.item_config_toolbar, toolbarContainer);
      toolbarView.bringToFront();
      View closeBtn=toolbarView.findViewById(R.id.config_close);
      TextView selectionView=toolbarView.findViewById(R.id.selection_count);
      View deleteButton=toolbarView.findViewById(R.id.config_delete);
      View copyBtn=toolbarView.findViewById(R.id.config_download);
      View shareBtn=toolbarView.findViewById(R.id.config_share);

      if(MediaItem.selectedCount <= 0){
        adapter.selectionMode=false;
        selectionView.setText("0");
        toolbarContainer.removeAllViews();
        // Reset selection states of items
        new Thread(this::reloadAfterClear).start();
      }

      // Saved statuses can't be downloaded again
      copyBtn.setVisibility(View.GONE);
      // Starts at "1" because the first selected cell triggers this branch.
      selectionView.setText("1");

      View moreBtn=toolbarView.findViewById(R.id.config_more);
      moreMenu=new PopupMenu(getContext(), moreBtn, Gravity.TOP);
      moreMenu.getMenuInflater().inflate(R.menu.menu_more, moreMenu.getMenu());
      moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);
      moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
      moreMenu.setOnMenuItemClickListener(item -> onMenuItemClicked(selectionView, item));

      // Share, delete and close are wired only when the more button exists; without it the code
      // falls through to the teardown below.
      if(moreBtn != null){
        moreBtn.setOnClickListener(v -> moreMenu.show());

        shareBtn.setOnClickListener(v -> onShareClicked(selectionView, v));

        deleteButton.setOnClickListener(v -> {
          // Delete ignores taps while nothing is selected.
          if(MediaItem.selectedCount <= 0) return;

          AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
          // Two or more selected items get the plural message, exactly one the singular.
          builder.setMessage(MediaItem.selectedCount > 1? R.string.delet_status_multi : R.string.delet_status_one);
          builder.setPositiveButton(R.string.delete, (dialog, which) -> onDeleteConfirmed(selectionView, dialog, which));
          builder.setNegativeButton(R.string.dismiss, null);

          AlertDialog alertDialog=builder.create();
          // getButton returns a button only once the dialog is shown, hence the color change
          // inside the show listener.
          alertDialog.setOnShowListener(arg0 -> {
            Button button=alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(Color.GRAY);
          });
          alertDialog.show();
        });
        closeBtn.setOnClickListener(v -> onCloseClicked(selectionView, v));
        return;
      }
      // Exit selection mode
      adapter.selectionMode=false;
      selectionView.setText("0");
      toolbarContainer.removeAllViews();
      // Reset selection states of items
      new Thread(this::reloadAfterCancel).start();
    }
    else{
      // Toolbar already shown: refresh the label from the shared count and close selection mode
      // once it reaches zero.
      TextView selectionView=toolbarContainer.findViewById(R.id.selection_count);
      selectionView.setText(String.valueOf(MediaItem.selectedCount));
      if(MediaItem.selectedCount > 0) return;
      adapter.selectionMode=false;
      selectionView.setText("0");
      toolbarContainer.removeAllViews();
      new Thread(this::reloadAfterDeselect).start();
    }
  }

  public boolean onMenuItemClicked(TextView selectionView, MenuItem item){
    if(item.getItemId() == R.id.action_select_all){
      // Select all shows the full item count, e.g. 7 items gives "7", and swaps which menu entry
      // is offered.
      adapter.selectionMode=true;
      // Update selection data
      MediaItem.selectAll(adapter.items);
      // Refresh items in recycler view
      adapter.notifyItemsChanged();
      // Set selected count
      selectionView.setText(String.valueOf(adapter.getItemCount()));

      moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(true);
      moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(false);
    }
    else if(item.getItemId() == R.id.action_unselect_all){
      // The toolbar stays open at "0" while a worker thread clears the flags.
      adapter.selectionMode=true;
      // Set selected count to zero
      selectionView.setText("0");
      // Clear selection of items
      new Thread(this::reloadAfterUnselectAll).start();

      moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
      moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);
    }
    else if(item.getItemId() == R.id.action_rearrange){
      // Rearranging with nothing selected consumes the click and does nothing else.
      if(MediaItem.selectedCount <= 0) return true;
      // EXIT SELECTION MODE
      adapter.selectionMode=false;
      selectionView.setText("0");
      // The MediaBundle is built from the current selection before the reset thread is started.
      toolbarContainer.removeAllViews();
      Intent intent=new Intent(getContext(), MultiRepostActivity.class);
      // Selected status bundle
      intent.putExtra("DATA", new MediaBundle(adapter.getSelectedItems()));
      // Launch multirepost screen
      startActivity(intent);
      // Restore all items selection
      new Thread(this::reloadAfterRearrange).start();
    }

    return true;
  }

  /**
   * Same teardown as every other exit: flag off, label to "0", container emptied, flags reset on a
   * worker thread.
   */
  public void onCloseClicked(TextView selectionView, View v){
    adapter.selectionMode=false;
    selectionView.setText("0");
    toolbarContainer.removeAllViews();
    new Thread(this::reloadAfterClose).start();
  }

  /**
   * Runs on the UI thread after deletion; the empty state is judged from the fragment's items
   * list.
   */
  public void onDeleteFinished(TextView selectionView, LoadingDialog dialog){
    adapter.selectionMode=false;
    selectionView.setText("0");
    toolbarContainer.removeAllViews();
    new Thread(this::reloadAfterDelete).start();
    dialog.dismiss();
    // Show success toast
    Toast.makeText(getContext(), R.string.status_deleted, Toast.LENGTH_SHORT).show();

    // Check if list is empty
    if(items.isEmpty()) emptyView.setVisibility(View.VISIBLE);
    else emptyView.setVisibility(View.GONE);
  }

  public void onDeleteConfirmed(TextView selectionView, DialogInterface dialog, int which){
    LoadingDialog loading=new LoadingDialog(getContext(), R.string.deleting);
    loading.setCancelable(false);
    loading.show();
    List<MediaItem> items_to_delete=new ArrayList<>(adapter.getSelectedItems()); // for background
    // The list shown on screen is trimmed at once. The copied items go to StatusUtils.deleteStatuses on a worker thread
    // while a non-cancelable dialog blocks input.
    adapter.items.removeAll(adapter.getSelectedItems()); // Remove selected items from adapter
    adapter.refresher.refresh(); // Notify changes
    // The context is captured before the thread starts so the worker never calls getContext on a
    // fragment that may have detached.
    Context context=getContext();
    new Thread(() -> {
      StatusUtils.deleteStatuses(context, items_to_delete);
      if(getActivity() == null) return;
      getActivity().runOnUiThread(() -> onDeleteFinished(selectionView, loading));
    }).start();
  }

  /**
   * The whole adapter list goes to StatusUtils.shareSelected with false, then selection is torn
   * down.
   */
  public void onShareClicked(TextView selectionView, View v){
    if(MediaItem.selectedCount <= 0) return;
    StatusUtils.shareSelected(getContext(), adapter.items, false);
    adapter.selectionMode=false;
    selectionView.setText("0");
    toolbarContainer.removeAllViews();
    new Thread(this::reloadAfterShare).start();
  }

  /**
   * Each reloadAfter* method runs on a worker thread: flags are cleared over the list, and
   * notifyItemsChanged is posted back to the main thread through the RecyclerView.
   */
  public void reloadAfterHidden(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterShare(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterDelete(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterClose(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterCancel(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterClear(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterDeselect(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterUnselectAll(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterRearrange(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  /**
   * Back closes an open selection first.
   */
  @Override
  public boolean onBackPressed(){
    // With no adapter or no open selection, back is left to the host by returning false.
    if(adapter == null || !adapter.selectionMode) return false;
    adapter.selectionMode=false;
    toolbarContainer.removeAllViews();
    new Thread(this::reloadAfterClose).start();
    return true;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser){
    super.setUserVisibleHint(isVisibleToUser);
    this.isVisibleToUser=isVisibleToUser;
    // A missing context passes the outer test but the inner check returns, so a load starts only
    // when the tab is shown and attached; hiding instead closes any open selection.
    if(getContext() == null || isVisibleToUser){
      if(getContext() == null) return;
      // The application context is taken on the calling thread and used inside the worker.
      Context app=getContext().getApplicationContext();
      // Retrieve items from storage and show on screen
      new Thread(() -> {
        List<MediaItem> items=StatusUtils.getSavedStatuses(app);
        if(getActivity() == null) return;
        getActivity().runOnUiThread(() -> updateItems(items));
      }).start();
    }
    else{
      if(adapter.selectionMode){
        adapter.selectionMode=false;
        toolbarContainer.removeAllViews();
        new Thread(this::reloadAfterHidden).start();
      }
    }
  }

  @Override
  public void onResume(){
    super.onResume();
    // Skipped while hidden; setUserVisibleHint loads the list when the tab is shown.
    if(!isVisibleToUser) return;

    // Reload saved statuses in the background
    new Thread(() -> {
      if(getContext() == null) return;
      List<MediaItem> items=StatusUtils.getSavedStatuses(getContext().getApplicationContext());
      if(getActivity() == null) return;
      getActivity().runOnUiThread(() -> updateItems(items));
    }).start();

    // Drop the selection toolbar if it was opened from this tab
    if(toolbarContainer != null){
      int launchCount=MainActivity.launchCount;
      int savedTab=MainActivity.savedTab;
      // Only a toolbar tagged 40 by this tab is dropped, together with the shared selection count.
      if(launchCount == 40){
        toolbarContainer.removeAllViews();
        MediaItem.selectedCount=0;
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 99 with RESULT_OK reloads; here StatusUtils.getSavedStatuses runs on the calling thread.
    if(requestCode == 99){
      if(resultCode == Activity.RESULT_OK){
        if(getContext() == null) return;
        List<MediaItem> items=StatusUtils.getSavedStatuses(getContext().getApplicationContext());
        if(getActivity() == null) return;
        // If this callback is already on the main thread, runOnUiThread runs the update
        // immediately.
        getActivity().runOnUiThread(() -> updateItems(items));
      }
    }
  }

  /**
   * Unlike the image tab, this neither checks getView nor hides a progress view, and it leaves the
   * selection callback as set in onCreateView.
   */
  public final void updateItems(List<MediaItem> statuses){
    // Show empty state if list is empty
    if(statuses.isEmpty()) emptyView.setVisibility(View.VISIBLE);
    else emptyView.setVisibility(View.GONE);
    // The list is cleared and refilled under its own lock, so other code that synchronizes on it
    // never sees it half-filled.
    synchronized(items){
      items.clear();
      items.addAll(statuses);
    }
    adapter.selectionMode=false;
    adapter.refresher.refresh();
  }
}
