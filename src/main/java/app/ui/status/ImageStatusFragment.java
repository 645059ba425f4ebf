/*
 * Shows image statuses in a grid and lets the user select, copy, share, delete or rearrange them.
 * onResume and pull-to-refresh fetch the list on worker threads, then hand it to updateItems on
 * the UI thread. updateItems also installs updateSelectionToolbar as the adapter's selection
 * callback. That callback inflates a selection toolbar into a container owned by the host activity
 * and wires its buttons. Every way out of selection mode clears adapter.selectionMode, empties the
 * container and starts a thread that runs a reloadAfter* method to reset selection flags. The
 * running count lives in the static MediaItem.selectedCount, which the saved tab also reads and
 * writes.
 */
package app.ui.status;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privimex.statussaver.R;
import com.privimex.statussaver.ui.activitys.MainActivity;
import com.privimex.statussaver.ui.activitys.MultiRepostActivity;

import app.status.saver.utils.StatusUtils;

import app.dialog.GuideDialog;
import app.dialog.LoadingDialog;
import app.model.MediaBundle;
import app.model.MediaItem;
import app.adapter.MediaAdapter;
import app.status.saver.utils.BackPressHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Image status grid. Unlike the saved tab, it loads through StatusUtils.getStatuses, supports pull-to-refresh and
 * copying, and tags the shared toolbar with 30.
 */
public class ImageStatusFragment extends Fragment implements BackPressHandler {
  /**
   * Holds the list handed to the adapter in onCreateView; updateItems refills it in place under a
   * lock rather than replacing the reference.
   */
  public List<MediaItem> items;
  public MediaAdapter adapter;
  public RecyclerView recyclerView;
  public SwipeRefreshLayout swipeRefresh;
  /**
   * Found in the host activity rather than in this fragment's view, so both status tabs inflate
   * their toolbar into this one container; zero children means no selection toolbar is showing.
   */
  public FrameLayout toolbarContainer;
  /**
   * Rebuilt each time the toolbar is inflated and null before the first selection, which is why
   * updateSelectionToolbar checks it before touching menu items.
   */
  public PopupMenu moreMenu;
  public View emptyView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View view=inflater.inflate(R.layout.fragment_images_status, container, false);

    Context mContext=getContext();
    // Without a context or host activity the bare view is returned and every field stays null, so
    // later callbacks that touch adapter or toolbarContainer depend on this not happening.
    if(mContext == null || getActivity() == null) return view;

    recyclerView=view.findViewById(R.id.rv);
    swipeRefresh=view.findViewById(R.id.sr);
    emptyView=view.findViewById(R.id.empty_pan);
    toolbarContainer=getActivity().findViewById(R.id.toolbar_config_container);

    ArrayList<MediaItem> list=new ArrayList<>();
    items=list;
    adapter=new MediaAdapter(this, list, false);
    // The column count is read from an integer resource, so it can differ per device
    // configuration.
    GridLayoutManager manager=new GridLayoutManager(mContext, mContext.getResources().getInteger(R.integer.status_cell));
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);

    // refreshItems reloads on a worker thread and stops the spinner only once the new list has
    // been applied.
    swipeRefresh.setOnRefreshListener(this::refreshItems);
    // The empty-state button opens a GuideDialog over the host activity.
    view.findViewById(R.id.empty_btn).setOnClickListener(v -> new GuideDialog(getActivity()).show());

    return view;
  }

  public boolean onMenuItemClicked(TextView selectionView, MenuItem item){
    if(item.getItemId() == R.id.action_select_all){
      // Select all keeps selection mode on and shows the full item count, e.g. 12 items gives
      // "12". The menu then offers only the opposite action.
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
      // Unselect all leaves the toolbar open at "0" while flags are cleared off the UI thread, so
      // the user can pick again without reopening it.
      adapter.selectionMode=true;
      // Set selected count to zero
      selectionView.setText("0");
      // Clear selection of items
      new Thread(this::reloadAfterUnselectAll).start();

      moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
      moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);
    }
    else if(item.getItemId() == R.id.action_rearrange){
      // Rearranging needs at least one selected item; otherwise the click is consumed and nothing
      // else happens.
      if(MediaItem.selectedCount <= 0) return true;
      // EXIT SELECTION MODE
      adapter.selectionMode=false;
      selectionView.setText("0");
      // The MediaBundle below is built from the current selection before the thread that resets
      // selection flags is started.
      toolbarContainer.removeAllViews();
      Intent intent=new Intent(getContext(), MultiRepostActivity.class);
      // Selected status bundle
      intent.putExtra("DATA", new MediaBundle(adapter.getSelectedItems()));
      // Launch multirepost screen
      startActivity(intent);
      // Restore all items selection
      new Thread(this::reloadAfterRearrange).start();
    }

    // Every branch, including unknown item ids, reports the click as handled.
    return true;
  }

  /**
   * Runs on the main thread after the copy. It resets selection, shows a toast and, 2000 ms (2 s)
   * later, calls StatusUtils.showInterstitial only if the activity still exists and is not finishing.
   */
  public void onCopyFinished(TextView selectionView, LoadingDialog dialog){
    adapter.selectionMode=false;
    selectionView.setText("0");
    toolbarContainer.removeAllViews();
    // The reset runs on a worker thread while the redraw is posted back to the RecyclerView, so
    // the dialog can close right away.
    new Thread(this::reloadAfterCopy).start();
    dialog.dismiss();
    // Show success toast
    Toast.makeText(getContext(), R.string.save_seccess_ok, Toast.LENGTH_SHORT).show();

    // Run the follow-up action after a short delay
    new Handler().postDelayed(() -> {
      // The activity is re-checked after the 2000 ms delay because the user may have left or
      // finished it in the meantime.
      if(getActivity() != null && !getActivity().isFinishing()) StatusUtils.showInterstitial(requireActivity());
    }, 2000L);
  }

  /**
   * Runs on the worker thread started by the copy button. StatusUtils.saveSelected receives the
   * whole adapter list, not a filtered copy, and the follow-up is marshalled back to the UI
   * thread.
   */
  public void copyInBackground(TextView selectionView, LoadingDialog dialog){
    StatusUtils.saveSelected(getContext(), adapter.items);
    if(getActivity() == null) return;
    getActivity().runOnUiThread(() -> onCopyFinished(selectionView, dialog));
  }

  /**
   * The adapter calls this through selectionListener whenever a cell's selection changes. The
   * first call builds and wires the toolbar; later calls only refresh the count or close selection
   * mode when it reaches zero.
   */
  public void updateSelectionToolbar(int position){
    int retryDelay=MainActivity.retryDelaySeconds;
    // Sets the marker that onResume checks: the toolbar is dropped there only while launchCount
    // still reads 30, whereas the saved tab writes 40.
    MainActivity.launchCount=30;
    if(moreMenu != null){
      // With every item selected, e.g. 5 of 5, the menu offers unselect all; with fewer, it offers
      // select all.
      if(MediaItem.selectedCount >= adapter.getItemCount()){
        moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(true);
        moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(false);
      }
      else{
        moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);
        moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
      }
    }
    // An empty container means selection has just begun, so the toolbar is inflated and wired once
    // here.
    if(toolbarContainer.getChildCount() == 0){
      // inflate with a root attaches the layout and returns that root, so the lookups below search
      // the container that now holds the toolbar.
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
        new Thread(this::reloadAfterClear).start();
      }
      // Starts at "1" because the first selected cell is what triggers this branch.
      selectionView.setText("1");
      shareBtn.setOnClickListener(v -> onShareClicked(selectionView, v));

      View moreBtn=toolbarView.findViewById(R.id.config_more);
      moreMenu=new PopupMenu(getContext(), moreBtn, Gravity.TOP);
      moreMenu.getMenuInflater().inflate(R.menu.menu_more, moreMenu.getMenu());
      moreMenu.getMenu().findItem(R.id.action_select_all).setVisible(true);
      moreMenu.getMenu().findItem(R.id.action_unselect_all).setVisible(false);
      moreMenu.setOnMenuItemClickListener(item -> onMenuItemClicked(selectionView, item));

      // Buttons are wired only when the more button exists; otherwise control falls through to the
      // teardown below and selection mode ends at once.
      if(moreBtn != null){
        moreBtn.setOnClickListener(v -> moreMenu.show());

        copyBtn.setOnClickListener(v -> {
          // Copy ignores taps while nothing is selected or once the fragment has lost its context.
          if(MediaItem.selectedCount <= 0) return;
          if(getContext() == null) return;
          LoadingDialog dialog=new LoadingDialog(getContext(), R.string.copying);
          // The dialog cannot be cancelled, so it stays up until onCopyFinished dismisses it.
          dialog.setCancelable(false);
          dialog.show();
          new Thread(() -> copyInBackground(selectionView, dialog)).start();
        });

        deleteButton.setOnClickListener(v -> {
          if(MediaItem.selectedCount <= 0) return;
          if(getContext() == null) return;
          AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
          // The plural message is chosen for two or more selected items, the singular one for
          // exactly one.
          builder.setMessage(MediaItem.selectedCount > 1? R.string.delet_status_multi : R.string.delet_status_one);
          builder.setPositiveButton(R.string.delete, (dialog, which) -> onDeleteConfirmed(selectionView, dialog, which));
          builder.setNegativeButton(R.string.dismiss, null);

          AlertDialog alertDialog=builder.create();
          // The button color is set in the show listener because AlertDialog.getButton returns a
          // button only once the dialog has been shown.
          alertDialog.setOnShowListener(arg0 -> {
            Button button=alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(Color.GRAY);
          });
          alertDialog.show();
        });
        closeBtn.setOnClickListener(v -> onCloseClicked(selectionView, v));
        // Returning here skips the fallback teardown that follows.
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
      // With the toolbar already up, the label tracks the shared count; when it drops to zero,
      // e.g. after the last cell is deselected, selection mode closes.
      TextView selectionView=toolbarContainer.findViewById(R.id.selection_count);
      selectionView.setText(String.valueOf(MediaItem.selectedCount));
      if(MediaItem.selectedCount > 0) return;
      adapter.selectionMode=false;
      selectionView.setText("0");
      toolbarContainer.removeAllViews();
      new Thread(this::reloadAfterDeselect).start();
    }
  }

  /**
   * Close performs the same teardown as the other exits: flag off, label to "0", container
   * emptied, flags reset on a worker thread.
   */
  public void onCloseClicked(TextView selectionView, View v){
    adapter.selectionMode=false;
    selectionView.setText("0");
    toolbarContainer.removeAllViews();
    new Thread(this::reloadAfterClose).start();
  }

  /**
   * Runs on the UI thread after StatusUtils.deleteStatuses returns. The empty state is judged from
   * the fragment's items list.
   */
  public void onDeleteFinished(TextView selectionView, LoadingDialog dialog){
    adapter.selectionMode=false;
    selectionView.setText("0");
    toolbarContainer.removeAllViews();
    new Thread(this::reloadAfterDelete).start();
    dialog.dismiss();
    // Show success toast
    Toast.makeText(getContext(), R.string.status_deleted, Toast.LENGTH_SHORT).show();

    // Check if adapter items is empty
    if(items.isEmpty()) emptyView.setVisibility(View.VISIBLE);
    else emptyView.setVisibility(View.GONE);
  }

  public void onDeleteConfirmed(TextView selectionView, DialogInterface dialog, int which){
    LoadingDialog loading=new LoadingDialog(getContext(), R.string.deleting);
    loading.setCancelable(false);
    loading.show();
    // The copy keeps the delete targets after removeAll below takes them off adapter.items,
    // because the worker still needs them.
    List<MediaItem> items_to_delete=new ArrayList<>(adapter.getSelectedItems()); // for background
    adapter.items.removeAll(adapter.getSelectedItems()); // Remove selected items from adapter
    adapter.refresher.refresh(); // Notify changes
    // The context is captured on the UI thread so the worker does not call getContext later, after
    // the fragment may have detached.
    Context context=getContext();
    new Thread(() -> {
      StatusUtils.deleteStatuses(context, items_to_delete);
      if(getActivity() == null) return;
      // The finish step is skipped when the fragment has lost its activity, since a UI thread is
      // needed to run it.
      getActivity().runOnUiThread(() -> onDeleteFinished(selectionView, loading));
    }).start();
  }

  /**
   * StatusUtils.shareSelected is handed the whole adapter list with false, and selection is torn
   * down right after the share call.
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
   * Every reloadAfter* method runs on a worker thread started at a selection exit. It clears
   * selection flags over the list, then posts notifyItemsChanged so the adapter is notified on the
   * main thread.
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

  public void reloadAfterRearrange(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  public void reloadAfterCopy(){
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

  /**
   * Same body as the other reload methods; it is started by unselect all, which keeps selection
   * mode on.
   */
  public void reloadAfterUnselectAll(){
    MediaItem.resetSelection(adapter.items);
    recyclerView.post(() -> adapter.notifyItemsChanged());
  }

  /**
   * The kind of status this tab lists: "I" images.
   */
  public String mediaType(){
    // refreshItems and onResume both pass this code to StatusUtils.getStatuses.
    return "I";
  }

  /**
   * Back closes an open selection first.
   */
  @Override
  public boolean onBackPressed(){
    // Returns false when there is no adapter or no open selection so the host handles back;
    // otherwise back closes the selection and is consumed.
    if(adapter == null || !adapter.selectionMode) return false;
    adapter.selectionMode=false;
    toolbarContainer.removeAllViews();
    new Thread(this::reloadAfterClose).start();
    return true;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser){
    super.setUserVisibleHint(isVisibleToUser);
    // Leaving the tab with a selection open closes it, so this tab's toolbar does not stay in the
    // shared container over the other tab.
    if(getContext() != null && !isVisibleToUser){
      if(adapter.selectionMode){
        adapter.selectionMode=false;
        toolbarContainer.removeAllViews();
        new Thread(this::reloadAfterHidden).start();
      }
    }
  }

  /**
   * Must run on the UI thread; both loaders call it through runOnUiThread.
   */
  public final void updateItems(List<MediaItem> statuses){
    // Show empty state if list is empty
    if(statuses.isEmpty()) emptyView.setVisibility(View.VISIBLE);
    else emptyView.setVisibility(View.GONE);

    View view=getView();
    // With no view, the method returns after toggling the empty state, so items keeps its old
    // contents.
    if(view == null) return;
    view.findViewById(R.id.progress).setVisibility(View.GONE);
    // Locked on the list so the clear and refill happen as one step relative to other code that
    // synchronizes on it.
    synchronized(items){
      items.clear();
      items.addAll(statuses);
    }
    adapter.selectionMode=false;
    adapter.refresher.refresh();
    // The selection callback is installed here, after each load, not in onCreateView, so
    // selections reach updateSelectionToolbar only after the first load.
    adapter.selectionListener=this::updateSelectionToolbar;
  }

  public void refreshItems(){
    // Exit selection mode; the fresh items are unselected.
    if(adapter.selectionMode){
      adapter.selectionMode=false;
      toolbarContainer.removeAllViews();
      MediaItem.selectedCount=0;
    }
    new Thread(() -> {
      if(getContext() == null) return;
      // The worker re-checks getContext first because the fragment may detach before the thread
      // runs; the load uses the application context.
      List<MediaItem> items=StatusUtils.getStatuses(getContext().getApplicationContext(), mediaType());
      if(getActivity() == null) return;
      getActivity().runOnUiThread(() -> {
        updateItems(items);
        // The refresh spinner stops only after updateItems has applied the new list.
        swipeRefresh.setRefreshing(false);
      });
    }).start();
  }

  @Override
  public void onResume(){
    super.onResume();

    // Reload statuses in the background
    new Thread(() -> {
      if(getContext() == null) return;
      // Unlike the saved tab, this reload runs on every resume regardless of whether the tab is
      // visible.
      List<MediaItem> items=StatusUtils.getStatuses(getContext().getApplicationContext(), mediaType());
      if(getActivity() == null) return;
      getActivity().runOnUiThread(() -> updateItems(items));
    }).start();

    // Drop the selection toolbar if it was opened from this tab
    if(toolbarContainer != null){
      int launchCount=MainActivity.launchCount;
      int retryDelay=MainActivity.retryDelaySeconds;
      // Only a toolbar tagged 30 by this tab's updateSelectionToolbar is removed, and the shared
      // count is zeroed along with it.
      if(launchCount == 30){
        toolbarContainer.removeAllViews();
        MediaItem.selectedCount=0;
      }
    }
  }
}
