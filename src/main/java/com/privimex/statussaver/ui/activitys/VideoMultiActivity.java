/*
 * Plays the videos of a MediaBundle from the DATA extra back to back as one ExoPlayer playlist,
 * starting at the POSITION extra. Each item becomes an ExtractorMediaSource in list order, and
 * ConcatenatingMediaSource joins them, so playlist window i is mediaList item i. The menu reads
 * the player's current window index to find the item to save, repost or share. A missing bundle, a
 * null or empty list, or a start index past the end finishes the activity before the player is
 * created.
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

import com.google.android.exoplayer2.ui.PlayerView;
import com.privimex.statussaver.R;

import app.status.saver.utils.StatusUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import app.status.saver.BaseActivity;
import app.model.MediaBundle;
import app.model.MediaItem;
import app.model.WhatsAppUtils;
import app.status.core.ui.listeners.MultiPlayerEventListener;

import java.io.File;
import java.util.List;

public class VideoMultiActivity extends BaseActivity {
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public List<MediaItem> mediaList;
    /**
     * Start index from the POSITION extra; after setup it is refreshed from the player each time a
     * menu item is picked.
     */
    public int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_multi);
        playerView = findViewById(R.id.player_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        //setSupportActionBar
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        MediaBundle data = (MediaBundle) getIntent().getSerializableExtra("DATA");
        currentIndex = getIntent().getIntExtra("POSITION", 0);
        if (data == null) {
            finish();
            return;
        }
        mediaList = data.items;
        // Example: with three items, POSITION 3 fails the size check and finishes, while POSITION
        // 2 passes and starts on the last video.
        if (mediaList != null && !mediaList.isEmpty()) {
            if (currentIndex >= mediaList.size()) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        // 2. Create the player
        DefaultRenderersFactory factory = new DefaultRenderersFactory(this);
        DefaultTrackSelector selector = new DefaultTrackSelector();
        DefaultLoadControl control = new DefaultLoadControl();
        // Built from the library's default renderers, track selector and load control, as in
        // single-video playback.
        player = ExoPlayerFactory.newSimpleInstance(factory, selector, control);

        // 3. Create media source
        ExtractorMediaSource[] videoSources = new ExtractorMediaSource[mediaList.size()];

        int index = 0;
        for (MediaItem mediaItem : mediaList) {
            // Same rule as single playback: the uri when it is non-empty, else the file path.
            Uri cleanedUri = Uri.parse(TextUtils.isEmpty(mediaItem.uri) ? mediaItem.path : mediaItem.uri);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "MyExoplayer");
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource videoSource = new ExtractorMediaSource
                    (cleanedUri, dataSourceFactory, extractorsFactory, null, null);
            videoSources[index++] = videoSource;
        }

        // Window i of this concatenation plays mediaList.get(i); the menu lookup relies on that
        // match.
        ConcatenatingMediaSource videoSource = new ConcatenatingMediaSource(videoSources);

        // 4. Simple Prepare media source
        try {
            // The player is prepared with the whole playlist and then seeks to the default
            // position of the chosen window. Example: with three items and POSITION 1, playback
            // starts at the second video.
            player.prepare(videoSource);
            //start at the selected video
            player.seekToDefaultPosition(Math.min(currentIndex, mediaList.size() - 1));

            // 5. Add the player to PlayerView
            playerView.setPlayer(player);

            // 6. Start video automatically
            player.setPlayWhenReady(true);

            // Listen for player events
            player.addListener(new MultiPlayerEventListener(this));
        } catch (IllegalSeekPositionException e) {
            // An invalid seek window ends the activity; the interstitial call after the try still
            // runs in that case.
            e.printStackTrace();
            finish();
        }
        StatusUtils.showInterstitial(this);
    }

    @Override
    public void onPause() {
        // Pausing only clears play-when-ready, and nothing here restarts it on resume.
        player.setPlayWhenReady(false);
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        StatusUtils.showInterstitialOnBack(this);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        //release player
        if (player != null) {
            // Stop and then release free the player; the null check covers the early finishes in
            // onCreate.
            player.stop();
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The index comes from player.getCurrentWindowIndex() and must match the order in which videoSources was
        // built.
        currentIndex = player.getCurrentWindowIndex(); //get current video played
        // Because the window order equals the list order, this is the video now playing.
        MediaItem item2 = mediaList.get(currentIndex);
        int id = item.getItemId();
        switch (id) {
            // Saves the current video from its path, uri and displayName; only a successful save
            // shows an interstitial.
            case R.id.action_download:
                boolean result = StatusUtils.saveStatus(VideoMultiActivity.this,
                        item2.path,
                        item2.uri, item2.displayName);
                if (result) {
                    Toast.makeText(VideoMultiActivity.this, getString(R.string.save_seccess_ok), Toast.LENGTH_SHORT).show();
                    StatusUtils.showInterstitial(VideoMultiActivity.this);
                } else {
                    Toast.makeText(VideoMultiActivity.this, getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_repost:
                //get whatsapp package
                String whatsappPackage = WhatsAppUtils.getWhatsAppPackage(getApplicationContext());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Video ACTION_SEND aimed at the package from WhatsAppUtils when it is found.
                sendIntent.setType("video/*");
                //set whatsapp package
                if (whatsappPackage != null)
                    sendIntent.setPackage(whatsappPackage);
                // The uri is preferred, and the file is sent through the FileProvider when it is empty.
                sendIntent.putExtra(Intent.EXTRA_STREAM, StatusUtils.shareUri(this, item2.path, item2.uri));
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //start whatsapp app or also show alert select application to repost this status
                try {
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_image_using)));
                } catch (Exception e) {
                    // If the launch throws while the package is set, the intent is retried with no
                    // package so any video handler can be chosen.
                    sendIntent.setPackage(null);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_image_using)));
                }
                return true;
            case R.id.action_share:
                // The fallback reads mediaList.get(currentIndex), which is item2, so a file share
                // uses item2.path.
                if (!TextUtils.isEmpty(item2.uri))
                    StatusUtils.share(VideoMultiActivity.this, Uri.parse(item2.uri));
                else
                    StatusUtils.shareFile(VideoMultiActivity.this, new File(mediaList.get(currentIndex).path));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
