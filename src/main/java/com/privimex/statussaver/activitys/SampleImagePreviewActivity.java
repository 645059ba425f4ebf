/*
 * Shows one image from the file path in the DATA extra in a zoomable view, with a toolbar menu to
 * repost, share or delete it. Repost aims a send intent at the installed WhatsApp package through
 * a chooser and retries with no package if that fails; share builds a FileProvider content URI.
 * Deleting marks the result as RESULT_OK so the caller can refresh, and back presses run the
 * shared interstitial check first.
 */
package com.privimex.statussaver.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.status.saver.utils.StatusUtils;

import app.status.saver.BaseActivity;
import app.status.saver.settings.AppSettings;
import app.model.WhatsAppUtils;
import app.status.saver.utils.AdHelper;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.privimex.statussaver.R;

import java.io.File;

/**
 * Image preview
 */
public class SampleImagePreviewActivity extends BaseActivity {

    public String mediaPath;
    /**
     * Set only by deleteImage, so onBackPressed can report the deletion to the caller.
     */
    public boolean deleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sample_image_preview);

        /*
         * Load Image
         */
        PhotoView photoView = findViewById(R.id.image);
        // mediaPath is the plain file path that the share, repost and delete actions all use.
        mediaPath = getIntent().getStringExtra("DATA");

        Glide.with(getApplicationContext()).load(mediaPath).into(photoView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Callers pass ACTION true to hide the toolbar, which also hides its menu actions.
        if (getIntent().getBooleanExtra("ACTION", false))
            toolbar.setVisibility(View.GONE);

        if (!AppSettings.getInstance(getApplicationContext()).getSettings().adsDisabled)
            AdHelper.handleInterstitialAd(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media_saved, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_repost:
                repostImage();
                return true;

            case R.id.action_share:
                shareImage();
                return true;

            case R.id.action_delete:
                deleteImage();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void repostImage() {
        // A null package leaves the intent open to any app that accepts images instead of aiming
        // it at WhatsApp.
        String packageOfWhatsApp = WhatsAppUtils.getWhatsAppPackage(getApplicationContext());

        Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
        whatsAppIntent.setType("image/*");

        if (packageOfWhatsApp != null)
            whatsAppIntent.setPackage(packageOfWhatsApp);

        // The file goes through the FileProvider, as in shareImage.
        whatsAppIntent.putExtra(Intent.EXTRA_STREAM, StatusUtils.shareUri(this, mediaPath, null));
        whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            // If starting the chooser throws, the package limit is dropped and the chooser is
            // tried again with all apps.
            Intent chooserIntent = Intent.createChooser(whatsAppIntent, "Share image using");
            startActivity(chooserIntent);
        } catch (Exception e) {
            whatsAppIntent.setPackage(null);
            Intent chooserIntent = Intent.createChooser(whatsAppIntent, "Share image using");
            startActivity(chooserIntent);
        }
    }

    private void deleteImage() {
        // The activity finishes right after deletion, setting RESULT_OK first so the caller sees
        // the change.
        StatusUtils.deleteStatus(this, mediaPath, null);
        deleted = true;
        Toast.makeText(this, R.string.status_deleted, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the app package name plus .provider, and it must match the FileProvider
        // declared for the app or getUriForFile throws.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", new File(mediaPath)));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AdHelper.handleInterstitialAd(getApplicationContext());

        // After a deletion, the result is set to RESULT_OK again before finishing, so the caller
        // still gets it on this path.
        if (deleted) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        super.onBackPressed();
    }

}
