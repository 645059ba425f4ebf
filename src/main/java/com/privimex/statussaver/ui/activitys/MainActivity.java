/*
 * Hosts the main screen: it applies the saved theme, builds three status tabs (images, videos,
 * saved gallery) in a ViewPager, and wires a navigation drawer that switches between the two
 * WhatsApp variants. Storage access depends on the API level. On Android 11+ a document tree is
 * requested, and the result is handled in onActivityResult. Android 6 to 10 use the runtime
 * permission, whose answer arrives in onRequestPermissionsResult. After a grant, a chosen tree or
 * a change of app variant, the activity starts a new copy of itself without animation and
 * finishes, so onCreate rebuilds everything from the updated settings.
 */
package com.privimex.statussaver.ui.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.privimex.statussaver.R;
import com.privimex.statussaver.services.AutoSaveService;

import app.status.saver.utils.StatusUtils;
import io.reactivex.disposables.CompositeDisposable;

import app.status.saver.BaseActivity;
import app.adapters.ViewPagerAdapter;
import app.dialogs.MenuHintDialog;
import app.dialogs.PermissionDialog;
import app.dialogs.StorageAccessDialog;
import app.model.WhatsAppUtils;
import app.status.saver.settings.AppSettings;
import app.status.saver.settings.UserSettings;
import app.ui.status.ImageStatusFragment;
import app.ui.status.SavedStatusFragment;
import app.ui.status.VideoStatusFragment;
import f.g.c.d0.b;
import f.g.c.f0.c.g_2;
import f.g.c.h_2;
import f.g.c.p;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

  public static int smallValue = 20;
  public static int retryDelaySeconds = 30;
  public static int savedTab = 40;
  public static int launchCount = 0;

  public ViewPagerAdapter pagerAdapter;
  public UserSettings settings;
  /**
   * Index of the tab last selected, written by the page-change listener in setupViewPager.
   */
  public int currentPage;

  public ImageView removeAdsButton;
  public MenuItem feedbackMenuItem;
  public DrawerLayout drawerLayout;
  public FrameLayout hintContainer;

  /**
   * Disposed in onDestroy, so anything added here is cancelled when the screen goes away.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Passing null instead of savedInstanceState means the fragment manager restores no earlier
    // fragments, so the pager always starts with the ones created in setupViewPager.
    super.onCreate(null);

    settings = AppSettings.getInstance(getApplicationContext()).getSettings();
    // The theme is applied before setContentView so the inflated views use it.
    setTheme(settings.darkMode ? R.style.DarkTheme : R.style.LightTheme);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      StatusUtils.makeSavedFolder(getApplicationContext());
    }

    setContentView(R.layout.activity_main);
    removeAdsButton = findViewById(R.id.menu_remove_ads);
    drawerLayout = findViewById(R.id.drawer_layout);
    hintContainer = findViewById(R.id.flMenuHintContainer);

    // AppSettings.getInstance is called before each read of the static AppSettings.preferences,
    // and its return value is ignored.
    AppSettings.getInstance(this);
    SharedPreferences preferences = AppSettings.preferences;
    // The red dot shows on the first launch only: the flag is written as true at once, so later
    // launches skip it even if the hint dialog was never opened.
    if (!preferences.getBoolean("key_hint_viewed", false)) {
      hintContainer.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_notification_red_dot, null));
      AppSettings.getInstance(this);
      AppSettings.preferences.edit().putBoolean("key_hint_viewed", true).apply();
    }
    // Tapping clears the dot and shows the hint dialog.
    hintContainer.setOnClickListener(v -> {
      hintContainer.setForeground(null);
      new MenuHintDialog(MainActivity.this).show();
    });

    View menuButton = findViewById(R.id.menu);
    NavigationView navView = findViewById(R.id.nav_view);
    navView.setNavigationItemSelectedListener(this);
    menuButton.setOnClickListener(this::openDrawer);
    feedbackMenuItem = navView.getMenu().findItem(R.id.nav_feedback);

    // menuId stays 0 for any other app type, and then no drawer item is checked.
    int menuId = 0;
    WhatsAppUtils appType = settings.whatsAppType;
    if (appType == WhatsAppUtils.WA) {
      menuId = R.id.nav_wa;
    } else if (appType == WhatsAppUtils.WB) {
      menuId = R.id.nav_wb;
    }
    if (menuId != 0) {
      navView.setCheckedItem(menuId);
    }

    setupViewPager();

    // Runs on every creation while the setting is on, including after each self-restart.
    if (settings.autoSave) {
      AutoSaveService.start(this);
    }
    requestStoragePermission();
  }

  /**
   * Android 11+ shows the storage access dialog only while StatusUtils.getStatusesTree returns null. Android 6 to 10 use
   * the runtime WRITE_EXTERNAL_STORAGE permission. Below 6 nothing is asked.
   */
  public final void requestStoragePermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      if (StatusUtils.getStatusesTree(this) == null) {
        Dialog requestRootDialog = new StorageAccessDialog(this);
        // The picker is requested only once the dialog is dismissed, however it is closed.
        requestRootDialog.setOnDismissListener(d -> StatusUtils.requestStatusesTree(MainActivity.this));
        requestRootDialog.show();
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

        // The system prompt shows when Android wants a rationale or when the app has never asked;
        // otherwise the settings dialog shows. Example: first run, rationale false and
        // PERMISSION_ASKED false leads to the prompt; after a permanent denial, rationale false
        // and flag true leads to the settings dialog.
        boolean showRequestPermissionsRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppSettings.getInstance(this);
        boolean alreadyTryToAskForPermission = AppSettings.preferences.getBoolean("PERMISSION_ASKED", false);

        if (showRequestPermissionsRationale || !alreadyTryToAskForPermission) {
          SharedPreferences.Editor editor = AppSettings.preferences.edit();
          // Saved before the prompt so the next call can tell a first request from a later one.
          editor.putBoolean("PERMISSION_ASKED", true);
          editor.apply();
          // The answer arrives in onRequestPermissionsResult.
          ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
        } else {
          PermissionDialog permissionExplanationDialog = new PermissionDialog(MainActivity.this);
          permissionExplanationDialog.callback = new PermissionDialog.Listener() {
            @Override
            public void onNegative() {
              permissionExplanationDialog.dismiss();
            }

            @Override
            public void onPositive() {
              permissionExplanationDialog.dismiss();
              // Opens this app's details page in system settings, where the permission can be
              // granted by hand.
              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
              intent.addCategory(Intent.CATEGORY_DEFAULT);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
            }
          };
          permissionExplanationDialog.showMessage(
              permissionExplanationDialog.getContext().getString(R.string.permission_denied),
              permissionExplanationDialog.getContext().getString(R.string.storage_permission_denied_settings),
              permissionExplanationDialog.getContext().getString(R.string.open_settings),
              "");
        }
      }
    }
  }

  /** Ayarlara göre önce derecelendirme akışını gösterir; değilse çıkışa izin verilip verilmediğini sorar. */
  @Override
  public void onBackPressed() {
    f.g.c.j_2 helper = f.g.c.j_2.v.a();
    g_2 rateHelper = helper.l;
    boolean showRating = true;
    boolean canExit = false;
    // If the check on b.C is false there is no rating. Otherwise the ordinal from b.w decides: 0
    // means no rating, 1 means rating, and any other value means rating only when the stored
    // rate_intent equals "positive".
    if (rateHelper.a_5.g(b.C).booleanValue()) {
      int ordinal = rateHelper.a_5.f(b.w).ordinal();
      if (ordinal == 0) {
        showRating = false;
      } else if (ordinal != 1) {
        h_2 preferences = rateHelper.b_4;
        // A missing rate_intent reads as empty, which does not match, so no rating.
        showRating = "positive".equals(StatusUtils.getString(preferences, "rate_intent", ""));
      }
    } else {
      showRating = false;
    }
    // On the rating branch canExit stays false, so super.onBackPressed is skipped for this press.
    if (showRating) {
      helper.l.c(this, new p(this, helper));
    } else {
      // Otherwise the boolean from helper.j_3.k decides whether the back press goes through.
      canExit = helper.j_3.k(this);
    }
    if (canExit) {
      super.onBackPressed();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is checked; a single permission is requested.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      StatusUtils.ignoreNextAppStart();
      // Starts a fresh MainActivity with the transition animation disabled, in place of this one.
      startActivity(new Intent(MainActivity.this, MainActivity.class));
      overridePendingTransition(0, 0);
      finish();
    } else {
      // On denial, Allow runs the request flow again and Deny closes the screen.
      PermissionDialog ed = new PermissionDialog(MainActivity.this);
      ed.callback = new PermissionDialog.Listener() {
        @Override
        public void onNegative() {
          ed.dismiss();
          finish();
        }

        @Override
        public void onPositive() {
          ed.dismiss();
          // Re-enters requestStoragePermission, which again picks the system prompt or the
          // settings dialog by the same rationale rules.
          MainActivity.retryPermissionRequest(MainActivity.this);
        }
      };
      ed.showMessage(ed.getContext().getString(R.string.permission_denied),
          ed.getContext().getString(R.string.storage_permission_denied),
          ed.getContext().getString(R.string.allow),
          ed.getContext().getString(R.string.deny));
    }
  }

  /**
   * WhatsApp or WhatsApp Business: saves the choice and restarts the screen, whose tabs then load
   * from that app's folder. Settings opens the settings screen; feedback mails support.
   */
  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // The drawer closes for every item, including before a restart.
    drawerLayout.closeDrawer(GravityCompat.START);
    int id = item.getItemId();
    if (id == R.id.nav_wa || id == R.id.nav_wb) {
      // The choice is saved before the restart so the new instance's onCreate reads it and checks
      // the matching drawer item.
      settings.whatsAppType = id == R.id.nav_wa ? WhatsAppUtils.WA : WhatsAppUtils.WB;
      AppSettings.getInstance(this).saveSettings(settings);
      startActivity(new Intent(MainActivity.this, MainActivity.class));
      overridePendingTransition(0, 0);
      finish();
    } else if (id == R.id.nav_settings) {
      startActivity(new Intent(MainActivity.this, SettingsActivity.class));
    } else if (id == R.id.nav_feedback) {
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
      // The subject is the item's current title, which onResume sets to the regular or VIP support
      // wording.
      intent.putExtra(Intent.EXTRA_SUBJECT, feedbackMenuItem.getTitle());
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, R.string.support_email, Toast.LENGTH_LONG).show();
      }
    }
    // Returning true keeps the tapped item shown as selected.
    return true;
  }

  public static void retryPermissionRequest(MainActivity activity) {
    activity.requestStoragePermission();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Both the feedback title and the remove-ads button are refreshed on every resume, so a change
    // in StatusUtils.c1() shows when the user returns.
    if (feedbackMenuItem != null) {
      feedbackMenuItem.setTitle(getString(StatusUtils.c1() ? R.string.contact_vip_support_title : R.string.contact_support_title));
    }
    if (StatusUtils.c1()) {
      removeAdsButton.setVisibility(View.GONE);
    } else {
      removeAdsButton.setVisibility(View.VISIBLE);
      // The listener is set again on each resume, and only while the button is visible.
      removeAdsButton.setOnClickListener(v -> StatusUtils.x2(this, "remove_ads"));
    }
  }

  public final void setupViewPager() {
    final ViewPager viewPager = findViewById(R.id.viewPager);
    final TabLayout tabLayout = findViewById(R.id.tabLayout);

    final FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction().commitNow();

    pagerAdapter = new ViewPagerAdapter(fragmentManager);
    // Old pager views and tabs are cleared before the new adapter is set, so a repeated call does
    // not leave stale tabs.
    viewPager.removeAllViews();
    tabLayout.removeAllTabs();
    // Each fragment is added together with its title, keeping both lists the same length and
    // order: images at 0, videos at 1, gallery at 2.
    pagerAdapter.fragments.add(new ImageStatusFragment());
    pagerAdapter.titles.add(getString(R.string.images));
    pagerAdapter.fragments.add(new VideoStatusFragment());
    pagerAdapter.titles.add(getString(R.string.videos));
    pagerAdapter.fragments.add(new SavedStatusFragment());
    pagerAdapter.titles.add(getString(R.string.gallery));

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Every tab change, by swipe or tap, records the index and calls
        // StatusUtils.showInterstitial.
        currentPage = position;
        StatusUtils.showInterstitial(MainActivity.this);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    viewPager.setAdapter(pagerAdapter);
    // Called after setAdapter so the tabs are built from the adapter just set.
    tabLayout.setupWithViewPager(viewPager);
  }

  public void openDrawer(View view) {
    // A layout without a start-edge drawer throws here.
    drawerLayout.openDrawer(GravityCompat.START, true);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Runs for every result, not only request 500.
    StatusUtils.ignoreNextAppStart();
    if (requestCode == 500) {
      if (resultCode == RESULT_OK) {
        // Only the read and write grant bits present on the result are kept; persisting them keeps
        // the tree usable after the app restarts.
        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri treeUri = data.getData();
        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
        // Restarts the screen so onCreate rebuilds the tabs with the granted folder.
        startActivity(new Intent(MainActivity.this, MainActivity.class));
        overridePendingTransition(0, 0);
        finish();
      } else {

        // On cancel, if no tree is held yet, the explanatory dialog shows again and dismissing it
        // requests the tree again; the toast shows either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          if (StatusUtils.getStatusesTree(this) == null) {
            Dialog requestRootDialog = new StorageAccessDialog(this);
            requestRootDialog.setOnDismissListener(d -> StatusUtils.requestStatusesTree(MainActivity.this));
            requestRootDialog.show();
          }
        }
        Toast.makeText(MainActivity.this, getString(R.string.grant_permission_to_continue), Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Cancels whatever was added to disposables.
    disposables.dispose();
  }
}
