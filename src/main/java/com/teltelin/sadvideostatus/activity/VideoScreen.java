/*
 * Plays the intent's VideoItem in a CustomPlayer and records it in VideoFavoritesDb under its id
 * and a type: 0 for the favourite toggle, 1 when playback completes, 2 after a download, that row
 * holding the local path rather than the remote url. A download goes requestDownload, then
 * download once storage permission is held, then fetch on a worker thread, then downloaded on the
 * UI thread. pendingShare carries a share-icon tap through that chain so shareFile runs again once
 * the file exists. Link sharing builds a Firebase short dynamic link, and back lets the player,
 * then an optional interstitial, act before leave.
 */
package com.teltelin.sadvideostatus.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLinkComponents;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.adapter.VideoFavoritesDb;
import com.teltelin.sadvideostatus.c.AdCallback;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.utility.AppController;
import com.teltelin.sadvideostatus.utility.CommonUtils;
import com.teltelin.sadvideostatus.utility.CryptoManager;
import com.teltelin.sadvideostatus.views.video.CustomPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.jzvd.JZVideoPlayer;
import pub.devrel.easypermissions.EasyPermissions;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays one video ("data" extra) and lets the user keep it as a favourite, download it and share
 * it. "ad" shows the interstitial on leaving; "flag" (deep link, notification) opens the main
 * screen on leaving; "no" false keeps the favourites table unchanged.
 */
public class VideoScreen extends AppCompatActivity {
    /**
     * Read by VideoFavoritesDb.addFavorite, which stores nothing while it is false.
     */
    public static boolean canSaveFavorite = true;
    /**
     * Request code handed to CommonUtils.checkStoragePermission; onRequestPermissionsResult
     * downloads only when it gets this code back.
     */
    private static final int STORAGE_REQUEST = 101;

    /**
     * Single-method callback that CustomPlayer receives through setListener; onCreate supplies the
     * one implementation.
     */
    public interface PlayerListener {
        void onVideoCompleted();
    }

    CustomPlayer player;
    TextView titleView, viewsView;
    Button favoriteButton;
    /**
     * Taken from the "data" extra, which callers must supply: every handler reads its id, title,
     * url, thumb or views.
     */
    VideoItem video;
    /**
     * Rows are told apart by video id plus a type (0, 1 or 2) through isFavorite, addFavorite and
     * removeFavorite.
     */
    VideoFavoritesDb videoDatabase;
    /**
     * Created anew for each network download and dismissed on the UI thread when fetch returns,
     * whether it succeeded or not.
     */
    private ProgressDialog downloadDialog;
    /**
     * The share icon that waits for the download, or 0.
     */
    private int pendingShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        video = (VideoItem) getIntent().getSerializableExtra("data");
        // Being static, the value read here (true when "no" is absent) stays in force for every
        // addFavorite call until another VideoScreen sets it, and it is set before any save can
        // run.
        canSaveFavorite = getIntent().getBooleanExtra("no", true);
        videoDatabase = new VideoFavoritesDb(this);
        getSupportActionBar().setTitle(video.getTitle());
        titleView = (TextView) findViewById(R.id.tv_video_title);
        viewsView = (TextView) findViewById(R.id.tv_video_views);
        favoriteButton = (Button) findViewById(R.id.btn_favorite);
        titleView.setText(video.getTitle());
        // getViews is a string parsed with Long.valueOf, so a views value such as "15200" becomes
        // 15200 for formatNumber; text that is not a whole number throws here.
        viewsView.setText(String.format("%s Views", CommonUtils.formatNumber(Long.valueOf(video.getViews()))));

        player = (CustomPlayer) findViewById(R.id.player);
        // Loads the remote url in the normal, not full-screen, window; Glide then puts the
        // thumbnail on the player's cover image.
        player.setUp(video.getUrl(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, video.getTitle());
        Glide.with(this).load(video.getThumb()).into(player.thumbImageView);
        // CustomPlayer calls this once the video has played to its end: it goes into Watch
        // history, once.
        player.setListener(new PlayerListener() {
            @Override
            public void onVideoCompleted() {
                if (!videoDatabase.isFavorite(video.getId(), 1)) {
                    save("1", video.getUrl());
                }
            }
        });
        // Playback starts as soon as the screen opens, not on a tap.
        player.startVideo();

        // The button follows the type-0 row only; watch and download rows never mark a video as
        // favourite.
        showFavorite(videoDatabase.isFavorite(video.getId(), 0));
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoDatabase.isFavorite(video.getId(), 0)) {
                    videoDatabase.removeFavorite(video.getId(), 0);
                } else {
                    save("0", video.getUrl());
                }
                // Re-reads the table instead of flipping the shown state, so when canSaveFavorite
                // is false and addFavorite stores nothing the button stays at Add to Favorite.
                showFavorite(videoDatabase.isFavorite(video.getId(), 0));
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDownload();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink();
            }
        });
        // One listener for the three share icons: the tapped view's id picks the app in shareFile
        // and is the value pendingShare keeps.
        View.OnClickListener shareFile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile(v.getId());
            }
        };
        player.whatsappIcon.setOnClickListener(shareFile);
        player.facebookIcon.setOnClickListener(shareFile);
        player.instagramIcon.setOnClickListener(shareFile);
    }

    private void showFavorite(boolean favorite) {
        favoriteButton.setText(favorite ? "Favorited" : "Add to Favorite");
        favoriteButton.setBackgroundColor(favorite ? getResources().getColor(R.color.colorAccent) : Color.LTGRAY);
        favoriteButton.setTextColor(favorite ? Color.WHITE : Color.BLACK);
    }

    /**
     * type is the row's kind as a string ("0", "1" or "2"); url is the remote video url for the
     * first two and the downloaded file's path for "2".
     */
    private void save(String type, String url) {
        videoDatabase.addFavorite(video.getId(), type, video.getTitle(), video.getThumb(), url,
                video.getCategory(), video.getViews());
    }

    /**
     * The one place the local copy lives, in the app's own external Downloads folder and named
     * after the id, e.g. id 42 gives 42.mp4; download and shareFile both test it to know whether a
     * fetch is needed.
     */
    private File downloadFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), video.getId() + ".mp4");
    }

    /**
     * download runs here only when checkStoragePermission returns true; otherwise it waits for
     * onRequestPermissionsResult to find the permissions granted.
     */
    private void requestDownload() {
        if (CommonUtils.checkStoragePermission(this, STORAGE_REQUEST)) {
            download();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for STORAGE_REQUEST resumes the download; any other code or a denial drops the
        // waiting share, so a later plain download only toasts.
        if (requestCode == STORAGE_REQUEST && EasyPermissions.hasPermissions(this, CommonUtils.storagePermissions)) {
            download();
        } else {
            pendingShare = 0;
        }
    }

    /**
     * Fetches the video into the app's download folder on a background thread, unless it is
     * there already, then lists it under Downloads.
     */
    private void download() {
        final File file = downloadFile();
        if (file.exists()) {
            downloaded(file);
            return;
        }
        // Not cancelable, so the dialog stays up until the worker thread reports back.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setMessage("Downloading...");
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        // Android forbids network reads on the main thread, so fetch runs on a plain thread and
        // its outcome is posted back with runOnUiThread, which the dialog and toasts need.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = fetch(video.getUrl(), file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.dismiss();
                        if (done) {
                            downloaded(file);
                        } else {
                            // A failed fetch also forgets the share icon, so the next tap starts
                            // over rather than sharing to an earlier app.
                            pendingShare = 0;
                            Toast.makeText(VideoScreen.this, "Download failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Streams url into a ".part" sibling and renames it only after the copy finishes, e.g.
     * 42.mp4.part becomes 42.mp4, so downloadFile().exists() is true only for a whole file. Any
     * exception deletes the partial file and returns false, and a failed rename returns false too.
     */
    private static boolean fetch(String url, File file) {
        File partial = new File(file.getPath() + ".part");
        // Creates the folder when missing; its result is not checked, so a folder that cannot be
        // made shows up as an exception from FileOutputStream.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each pass writes only the n
            // bytes just read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            partial.delete();
            return false;
        }
        return partial.renameTo(file);
    }

    /**
     * Shared end of both the cached and the fetched path: the media scan comes first, then the
     * type-2 row, then either the waiting share or a Downloaded toast.
     */
    private void downloaded(File file) {
        CommonUtils.scanMediaFile(this, file.getPath());
        // A file that is already on disk reaches here on every tap, so the check keeps one type-2
        // row per video.
        if (!videoDatabase.isFavorite(video.getId(), 2)) {
            save("2", file.getPath());
        }
        if (pendingShare != 0) {
            shareFile(pendingShare);
        } else {
            Toast.makeText(this, "Downloaded", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the downloaded video to the app of the tapped icon, downloading it first.
     */
    private void shareFile(int icon) {
        File file = downloadFile();
        // Without a local copy the icon is remembered and the download chain started; downloaded
        // calls back here with the same icon once the file exists, and this branch is skipped.
        if (!file.exists()) {
            pendingShare = icon;
            requestDownload();
            return;
        }
        // Cleared before sharing so a later Download tap only shows the toast.
        pendingShare = 0;
        CommonUtils.lastSharedPath = file.getPath();
        // Any id that is neither the first nor the second icon takes the third branch.
        if (icon == R.id.iv_whatsapp) {
            CommonUtils.shareToWhatsapp(this, file.getPath(), player, "video/*");
        } else if (icon == R.id.iv_facebook) {
            CommonUtils.shareToFacebook(this, file.getPath(), player, "video/*");
        } else {
            CommonUtils.shareToInstagram(this, file.getPath(), player, "video/*");
        }
    }

    /**
     * Shares a dynamic link whose deep link MainActivity.handleDeepLink opens: vid is the video
     * host, encrypted, and its file name.
     */
    private void shareLink() {
        Uri url = Uri.parse(video.getUrl());
        // Keeps the file name without its extension, e.g. a url ending /v/rain.mp4 gives rain;
        // replace drops every ".mp4" in the segment, not just a trailing one.
        String file = url.getLastPathSegment().replace(".mp4", "");
        // For that example vid is the encrypted host, a slash and rain; id, title and views travel
        // in plain text beside it, query-encoded by Uri.Builder.
        Uri deepLink = new Uri.Builder().scheme("https").authority(getString(R.string.deep_link_host))
                .path("video")
                .appendQueryParameter("vid", CryptoManager.getInstance().encrypt(url.getEncodedAuthority()) + "/" + file)
                .appendQueryParameter("id", video.getId())
                .appendQueryParameter("title", video.getTitle())
                .appendQueryParameter("views", video.getViews())
                .build();
        // Built asynchronously, with the link asking for at least this app's version code; the
        // success listener is tied to this activity, and with no failure listener a failed build
        // shares nothing.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomain(getString(R.string.dynamic_link_domain))
                .setLink(deepLink)
                .setAndroidParameters(new DynamicLinkComponents.AndroidParameters.AndroidParametersBuilder()
                        .setMinimumVersion(CommonUtils.getVersionCode(this))
                        .build())
                .setSocialMetaTagParameters(new DynamicLinkComponents.SocialMetaTagParameters.SocialMetaTagBuilder()
                        .setTitle(video.getTitle())
                        .setDescription("Watch this status video on " + getString(R.string.app_name))
                        .setImageUrl(Uri.parse(video.getThumb()))
                        .build())
                .buildShortLink()
                .addOnSuccessListener(this, new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink link) {
                        // The shared text is the title, a newline, then the short link.
                        CommonUtils.shareMedia(VideoScreen.this, video.getTitle() + "\n" + link.getShortLink(), null);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video is released whenever the screen loses the foreground, so playback does
        // not continue behind another activity.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves exactly like back, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the screen stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        // With the "ad" extra, leave runs only from the interstitial's onFinished callback.
        if (getIntent().getBooleanExtra("ad", false)) {
            AppController.showInterstitial(true, new AdCallback() {
                @Override
                public void onFinished() {
                    leave();
                }
            });
        } else {
            leave();
        }
    }

    /**
     * Opened from a link or a notification, nothing is behind this screen: the main screen opens.
     */
    private void leave() {
        if (getIntent().hasExtra("flag")) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // finish runs whether or not the main screen was started.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy's configured font applies to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
