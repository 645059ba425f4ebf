/*
 * Pages through the status items of a MediaBundle passed in the DATA extra, using a
 * StatusPagerAdapter in a ViewPagerFixed and starting at the POSITION extra. A page-change
 * listener keeps currentPosition in step with the visible page. The options menu uses that
 * position to pick the item to save, repost or share. The activity closes at once when the bundle
 * or its item list is null or empty, and interstitials are shown on entry, after a successful save
 * and on back.
 */
package com.privimex.statussaver.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.privimex.statussaver.R;
import com.privimex.statussaver.ui.custom_views.ViewPagerFixed;

import app.status.saver.utils.StatusUtils;

import app.status.saver.BaseActivity;
import app.status.core.adapters.StatusPagerAdapter;
import app.model.MediaBundle;
import app.model.MediaItem;
import app.model.WhatsAppUtils;

import java.io.File;
import java.util.List;

public class StatusPreviewActivity extends BaseActivity {

    public StatusPagerAdapter adapter;
    public ViewPagerFixed viewPager;
    /**
     * Starts from the POSITION extra, which is 0 when the extra is absent, then follows page
     * selection.
     */
    public int currentPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_preview);

        viewPager = findViewById(R.id.viewPager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        //setSupportActionBar
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        MediaBundle data = (MediaBundle) getIntent().getSerializableExtra("DATA");
        currentPosition = getIntent().getIntExtra("POSITION", 0);

        // Each of the three checks ends the activity and returns before the adapter is built, so
        // the code after them works with a non-empty list.
        if (data == null) {
            finish();
            return;
        }

        List<MediaItem> items = data.items;
        if (items == null) {
            finish();
            return;
        }

        if (items.isEmpty()) {
            finish();
            return;
        }

        // The adapter keeps this list as adapter.items, which the menu handler indexes with
        // currentPosition.
        adapter = new StatusPagerAdapter(this, items);
        viewPager.setAdapter(adapter);

        //set current item
        viewPager.setCurrentItem(currentPosition);
        // currentPosition follows the position passed to onPageSelected, clamped so it never goes below 0. The
        // options menu reads it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //track current position
                currentPosition = Math.max(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Shown only after the pager is set up, so an early finish above skips it.
        StatusUtils.showInterstitial(this);
    }

    @Override
    public void onBackPressed() {
        StatusUtils.showInterstitialOnBack(this);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item for the visible page is looked up before branching, so each of the three
        // actions acts on the page on screen.
        MediaItem item2 = adapter.items.get(currentPosition);
        int id = item.getItemId();
        switch (id) {
            case R.id.action_download:
                // saveStatus receives the path, the uri and the displayName. Its boolean result
                // picks the toast, and an interstitial is shown only on success.
                boolean result = StatusUtils.saveStatus(StatusPreviewActivity.this,
                        item2.path,
                        item2.uri, item2.displayName);
                if (result) {
                    Toast.makeText(StatusPreviewActivity.this, getString(R.string.save_seccess_ok), Toast.LENGTH_SHORT).show();
                    StatusUtils.showInterstitial(StatusPreviewActivity.this);
                } else {
                    Toast.makeText(StatusPreviewActivity.this, getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_repost:
                //get whatsapp package
                String whatsappPackage = WhatsAppUtils.getWhatsAppPackage(getApplicationContext());
                // Builds an image ACTION_SEND aimed at the package from WhatsAppUtils when one is
                // found; with no package the chooser lists every matching app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                //set whatsapp package
                if (whatsappPackage != null)
                    sendIntent.setPackage(whatsappPackage);
                // The content uri is preferred. A file is sent through the FileProvider.
                sendIntent.putExtra(Intent.EXTRA_STREAM, StatusUtils.shareUri(this, item2.path, item2.uri));
                // Lets the receiving app read the shared content uri.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //start whatsapp app or also show alert select application to repost this status
                try {
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_image_using)));
                } catch (Exception e) {
                    // If the launch throws while the package is set, the same intent is retried
                    // with no package, so any app that accepts images can be chosen.
                    sendIntent.setPackage(null);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_image_using)));
                }
                return true;
            case R.id.action_share:
                // Share uses the content uri when it is non-empty and otherwise wraps item2.path
                // in a File. Unlike repost, it hands the work to StatusUtils instead of building
                // the intent here.
                if (!TextUtils.isEmpty(item2.uri))
                    StatusUtils.share(StatusPreviewActivity.this, Uri.parse(item2.uri));
                else
                    StatusUtils.shareFile(StatusPreviewActivity.this, new File(item2.path));
                return true;
        }
        // Other menu ids go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
