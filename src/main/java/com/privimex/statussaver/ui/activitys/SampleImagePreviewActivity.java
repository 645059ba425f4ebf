/*
 * Shows one image full screen through PhotoView and offers delete, share and repost from a menu.
 * The DATA extra is either a content uri or a file path, and IS_URI says which; every action
 * branches on that flag. A delete sets RESULT_OK before the screen closes, and the back handler
 * also returns RESULT_OK whenever deleted is set.
 */
package com.privimex.statussaver.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoView;
import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import com.bumptech.glide.Glide;
import app.status.saver.BaseActivity;
import app.model.WhatsAppUtils;

import java.io.File;

public class SampleImagePreviewActivity extends BaseActivity {

  public boolean isUri;
  public String mediaPath;

  /**
   * Set only by delete, which finishes at once.
   */
  public boolean deleted;

  @Override
  public void onBackPressed() {
    StatusUtils.showInterstitialOnBack(SampleImagePreviewActivity.this);
    // With deleted set the result is RESULT_OK; otherwise the default back handling runs without
    // setting a result.
    if (deleted) {
      setResult(RESULT_OK, new Intent());
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sample_image_preview);
    final PhotoView photoView = findViewById(R.id.image);
    mediaPath = getIntent().getStringExtra("DATA");
    isUri = getIntent().getBooleanExtra("IS_URI", false);
    Glide.with(getApplicationContext()).load(isUri ? Uri.parse(mediaPath) : mediaPath).into(photoView);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(v -> onBackPressed());
    // Callers passing ACTION true get no toolbar, which also hides its back arrow.
    if (getIntent().getBooleanExtra("ACTION", false)) {
      toolbar.setVisibility(View.GONE);
    }
    StatusUtils.showInterstitial(SampleImagePreviewActivity.this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_media_saved, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_delete:
        String path = mediaPath;
        // For a uri the same string goes in both arguments; for a file path the second is null.
        StatusUtils.deleteStatus(SampleImagePreviewActivity.this, path, isUri ? mediaPath : null);
        deleted = true;
        Toast.makeText(SampleImagePreviewActivity.this, R.string.status_deleted, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent());
        finish();
        return true;
      case R.id.action_share:
        if (isUri) {
          StatusUtils.share(SampleImagePreviewActivity.this, Uri.parse(mediaPath));
        } else {
          StatusUtils.shareFile(SampleImagePreviewActivity.this, new File(mediaPath));
        }
        return true;
      case R.id.action_repost:
        String pack = WhatsAppUtils.getWhatsAppPackage(getApplicationContext());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // With no package found, the chooser lists every app that accepts images.
        if (pack != null) {
          intent.setPackage(pack);
        }
        intent.putExtra(Intent.EXTRA_STREAM, StatusUtils.shareUri(this, mediaPath, isUri ? mediaPath : null));
        // Lets the receiving app read the shared uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
          startActivity(Intent.createChooser(intent, getString(R.string.share_image_using)));
        } catch (Exception e) {

          // If the launch with a package set throws, the package is cleared and the chooser is
          // tried once more for all apps; a second failure is not caught.
          intent.setPackage(null);
          startActivity(Intent.createChooser(intent, getString(R.string.share_image_using)));
        }
        return true;
    }
    // Any other item falls through to the default handling.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
