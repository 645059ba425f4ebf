/*
 * Plays one MediaItem from the DATA extra with ExoPlayer, reading from its uri when set and from
 * its path otherwise, and offers delete, repost and share for it. The player is built and started
 * in onCreate, paused in onPause, and stopped and released in onDestroy. Delete returns RESULT_OK
 * to the caller and closes the screen, and back returns RESULT_OK too when deleted is set. An
 * ACTION extra hides the toolbar.
 */
package com.privimex.statussaver.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ui.PlayerView;
import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import app.status.saver.BaseActivity;
import app.model.MediaItem;
import app.model.WhatsAppUtils;
import app.status.core.ui.listeners.PlayerEventListener;

import java.io.File;

public class VideoActivity extends BaseActivity {
    public PlayerView playerView;
    public SimpleExoPlayer player;
    /**
     * Holds media.uri, or media.path when the uri is empty. It serves as the playback source and
     * as the path passed to delete, repost and file share.
     */
    public String mediaPath;
    public MediaItem media;
    /**
     * Set by the delete action; onBackPressed reads it to finish with RESULT_OK instead of the
     * default back.
     */
    public boolean deleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        playerView = findViewById(R.id.player_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        //setSupportActionBar
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        media = (MediaItem) getIntent().getSerializableExtra("DATA");
        //hide toolbar when ACTION is set
        if (getIntent().getBooleanExtra("ACTION", false)) {
            toolbar.setVisibility(View.GONE);
        }

        // Returns before any player is created when DATA is missing.
        if (media == null) {
            finish();
            return;
        }

        // 2. Create the player
        mediaPath = TextUtils.isEmpty(media.uri) ? media.path : media.uri;
        // The renderers, track selector and load control all use the library defaults.
        DefaultRenderersFactory factory = new DefaultRenderersFactory(this);
        DefaultTrackSelector selector = new DefaultTrackSelector();
        DefaultLoadControl control = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(factory, selector, control);

        // 3. Create media source
        Uri cleanedUri = Uri.parse(mediaPath);
        // The string is the user agent given to the data source factory.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "MyExoplayer");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The two trailing nulls leave the source's event handler and listener unset; player
        // events are observed through addListener below.
        ExtractorMediaSource videoSource = new ExtractorMediaSource
                (cleanedUri, dataSourceFactory, extractorsFactory, null, null);

        // 4. Simple Prepare media source
        player.prepare(videoSource);

        // 5. Add the player to PlayerView
        playerView.setPlayer(player);

        // 6. Start video automatically
        player.setPlayWhenReady(true);

        // Listen for player events
        player.addListener(new PlayerEventListener(this));
        StatusUtils.showInterstitial(this);
    }

    @Override
    public void onPause() {
        // Pausing only clears play-when-ready, and nothing in this class sets it back on resume.
        player.setPlayWhenReady(false);
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        StatusUtils.showInterstitialOnBack(this);
        //return result if video deleted
        if (deleted) {
            // With deleted set, the screen closes with RESULT_OK so the caller learns of the
            // deletion; otherwise the default back handling runs.
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        //release player
        if (player != null) {
            // Stop and then release free the player's resources; the null check covers an activity
            // that finished before the player was created.
            player.stop();
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media_saved, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:
                // deleteStatus gets both mediaPath, which may already be the uri, and media.uri.
                // The toast, RESULT_OK and finish follow the call in every case.
                StatusUtils.deleteStatus(this, mediaPath, media.uri);
                deleted = true;
                Toast.makeText(VideoActivity.this, R.string.status_deleted, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
                return true;
            case R.id.action_repost:
                //get whatsapp package
                String whatsappPackage = WhatsAppUtils.getWhatsAppPackage(getApplicationContext());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Same repost flow as the image preview but typed as video.
                sendIntent.setType("video/*");
                //set whatsapp package
                if (whatsappPackage != null)
                    sendIntent.setPackage(whatsappPackage);
                // When uri is empty, mediaPath already holds the path, so this falls back to the
                // file, sent through the FileProvider.
                sendIntent.putExtra(Intent.EXTRA_STREAM, StatusUtils.shareUri(this, mediaPath, media.uri));
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //start whatsapp app or also show alert select application to repost this status
                try {
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_image_using)));
                } catch (Exception e) {
                    // If the launch throws while the package is set, the intent is retried with no
                    // package so any video handler can be picked.
                    sendIntent.setPackage(null);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_image_using)));
                }
                return true;
            case R.id.action_share:
                // A non-empty uri is shared as is; otherwise mediaPath, which then holds the path,
                // is shared as a File.
                if (!TextUtils.isEmpty(media.uri))
                    StatusUtils.share(VideoActivity.this, Uri.parse(media.uri));
                else
                    StatusUtils.shareFile(VideoActivity.this, new File(mediaPath));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
