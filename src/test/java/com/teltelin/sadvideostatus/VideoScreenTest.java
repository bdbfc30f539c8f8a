/*
 * Exercises the video screen in Robolectric: playback, favourites, watch history, downloads behind
 * the storage permission and its rationale, sharing to apps and by link, deep links, opened push
 * notifications and the library lists. Tests reach VideoScreen through openRow, which scrolls the
 * Home list and taps a row. They read the shown VideoItem back from the launching intent. Stored
 * videos are read through VideoFavoritesDb.getFavorites: in these tests 0 holds favourites, 1
 * watch history and 2 downloads. Each test calls backend() before starting any screen.
 */
package com.teltelin.sadvideostatus;

import static com.teltelin.sadvideostatus.Screens.await;
import static com.teltelin.sadvideostatus.Screens.backend;
import static com.teltelin.sadvideostatus.Screens.follow;
import static com.teltelin.sadvideostatus.Screens.idle;
import static com.teltelin.sadvideostatus.Screens.page;
import static com.teltelin.sadvideostatus.Screens.rows;
import static com.teltelin.sadvideostatus.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import backend.Backend;

import cn.jzvd.JZMediaManager;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.teltelin.sadvideostatus.activity.AppActivity;
import com.teltelin.sadvideostatus.activity.FeatureVideo;
import com.teltelin.sadvideostatus.activity.MainActivity;
import com.teltelin.sadvideostatus.activity.VideoScreen;
import com.teltelin.sadvideostatus.adapter.VideoFavoritesDb;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.fragment.LibraryFragment;
import com.teltelin.sadvideostatus.fragment.VideoListFragment;
import com.teltelin.sadvideostatus.utility.AppController;
import com.teltelin.sadvideostatus.views.video.CustomPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(AppRunner.class)
public class VideoScreenTest {
    /**
     * These are in the order the download button requests them. The rationale test compares this
     * order exactly and answers with one denial per entry.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Opens VideoScreen from the given row of the Home list.
     */
    private static VideoScreen openRow(AppActivity app, int row) {
        RecyclerView home = page(app, VideoListFragment.class).findViewById(R.id.rv_video);
        // The adapter must hold more than row items before row is a valid position to scroll to.
        await(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > row);
        home.scrollToPosition(row);
        // scrollToPosition only queues a layout, so the holder for row can be missing until the
        // next layout pass; the test polls for it rather than reading it at once.
        await(() -> home.findViewHolderForAdapterPosition(row) != null);
        home.findViewHolderForAdapterPosition(row).itemView.performClick();
        VideoScreen screen = follow(app, VideoScreen.class);
        idle();
        return screen;
    }

    private static VideoItem video(VideoScreen screen) {
        // The item comes from the Serializable "data" extra, whether the screen was opened from a
        // row, a deep link or a notification.
        return (VideoItem) screen.getIntent().getSerializableExtra("data");
    }

    private static void download(VideoScreen screen) {
        screen.findViewById(R.id.btn_download).performClick();
        // The click writes <id>.mp4 under the app's external Download files directory, so id 12
        // gives Download/12.mp4. Storage permission must already be granted; otherwise the click
        // only requests it and the file never appears.
        File file = new File(screen.getExternalFilesDir("Download"), video(screen).getId() + ".mp4");
        await(file::exists);
        idle();
    }

    @Test
    public void playsTheRowsVideoKeepsItAsFavouriteAndInWatchHistoryOnce() {
        backend();
        AppActivity app = AppActivityTest.startFromMain();
        VideoScreen screen = openRow(app, 1);
        VideoItem video = video(screen);
        RecyclerView home = page(app, VideoListFragment.class).findViewById(R.id.rv_video);
        // The screen's title must match the text of the tapped Home row.
        assertEquals(rows(home).get(1), ((TextView) screen.findViewById(R.id.tv_video_title)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_video_views)).getText().toString().endsWith(" Views"));
        CustomPlayer player = screen.findViewById(R.id.player);
        assertEquals(video.getUrl(), player.getCurrentUrl());
        // The test hands the JZ media manager a 320x180 SurfaceTexture itself, then polls until
        // its media interface reports playing.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        await(() -> JZMediaManager.instance().jzMediaInterface.isPlaying());

        Button favorite = screen.findViewById(R.id.btn_favorite);
        assertEquals("Add to Favorite", favorite.getText().toString());
        // Each click toggles both the button label and the stored favourite, so the second click
        // below empties list 0 again.
        favorite.performClick();
        assertEquals("Favorited", favorite.getText().toString());
        VideoFavoritesDb db = new VideoFavoritesDb(screen);
        assertEquals(video.getUrl(), db.getFavorites(0).get(0).getUrl());
        favorite.performClick();
        assertEquals("Add to Favorite", favorite.getText().toString());
        assertTrue(db.getFavorites(0).isEmpty());
        // This entry's id is the video's id plus "0" (id 7 gives "70") with the same URL.
        // isFavorite must still be false, so favourites match by id, not by URL.
        db.addFavorite(video.getId() + "0", "0", "Other", video.getThumb(), video.getUrl(), "Sad", "5");
        assertFalse(db.isFavorite(video.getId(), 0));

        // Two completions of the same video leave a single watch-history entry in list 1.
        player.onAutoCompletion();
        player.onAutoCompletion();
        assertEquals(1, db.getFavorites(1).size());
        assertEquals(video.getTitle(), db.getFavorites(1).get(0).getTitle());
    }

    @Test
    public void downloadsWithStoragePermissionAndSharesTheFile() {
        backend();
        Application application = RuntimeEnvironment.getApplication();
        // With both permissions already granted, the download click starts at once and shows no
        // request dialog.
        shadowOf(application).grantPermissions(STORAGE);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only com.whatsapp is installed in the shadow package manager, so sharing to WhatsApp
        // finds an app and sharing to Facebook below does not.
        shadowOf(application.getPackageManager()).installPackage(whatsapp);
        VideoScreen screen = openRow(AppActivityTest.startFromMain(), 2);
        download(screen);
        File file = new File(screen.getExternalFilesDir("Download"), video(screen).getId() + ".mp4");
        // The downloaded file must be byte-for-byte as long as the served video at
        // stubs/backend/www/videos/sad.mp4.
        assertEquals(new File("stubs/backend/www/videos/sad.mp4").length(), file.length());
        VideoItem listed = new VideoFavoritesDb(screen).getFavorites(2).get(0);
        // The downloads list stores the local file path in place of the remote URL.
        assertEquals(file.getPath(), listed.getUrl());
        // The first broadcast after the download asks the media scanner to scan the new file.
        Intent scan = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());

        CustomPlayer player = screen.findViewById(R.id.player);
        player.whatsappIcon.performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.teltelin.sadvideostatus.myfileprovider", stream.getAuthority());
        assertEquals(file.getPath(), com.teltelin.sadvideostatus.utility.CommonUtils.lastSharedPath);

        player.facebookIcon.performClick();
        idle();
        // With Facebook missing, no activity starts and a "Facebook is not installed" message is
        // shown instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        withText(screen, "Facebook is not installed");
    }

    @Test
    public void asksForStorageAgainThroughTheRationaleOnceDenied() {
        backend();
        VideoScreen screen = openRow(AppActivityTest.startFromMain(), 1);
        screen.findViewById(R.id.btn_download).performClick();
        // The first click only requests permission, asking for both entries of STORAGE in order.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        for (String permission : STORAGE) {
            shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Both are denied with the rationale flag set. No dialog may appear straight after the
        // denial; it shows only on the next download click.
        screen.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        screen.findViewById(R.id.btn_download).performClick();
        idle();
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the rationale dialog makes a new request that reuses the first request's code,
        // so one result handler serves both.
        ShadowActivity.PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(request.requestCode, again.requestCode);
    }

    @Test
    public void sharesALinkThatOpensTheVideoAgain() {
        backend();
        VideoScreen screen = openRow(AppActivityTest.startFromMain(), 1);
        VideoItem video = video(screen);
        screen.findViewById(R.id.btn_share).performClick();
        idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Uri dynamicLink = Uri.parse(text.substring(text.indexOf("https://")));
        assertEquals("sadvideostatus.page.link", dynamicLink.getHost());
        assertEquals("1", dynamicLink.getQueryParameter("amv"));
        // The dynamic link carries the deep link in its link parameter, and that deep link carries
        // the video's id, title and views plus a vid value ending in "/sad".
        Uri deepLink = Uri.parse(dynamicLink.getQueryParameter("link"));
        assertEquals(video.getId(), deepLink.getQueryParameter("id"));
        assertEquals(video.getTitle(), deepLink.getQueryParameter("title"));
        assertEquals(video.getViews(), deepLink.getQueryParameter("views"));
        assertTrue(deepLink.getQueryParameter("vid").endsWith("/sad"));

        // Opening MainActivity with the deep link as ACTION_VIEW data must go straight on to
        // VideoScreen for the same URL and title.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, deepLink)).setup().get();
        VideoScreen linked = follow(opened, VideoScreen.class);
        assertEquals(video.getUrl(), video(linked).getUrl());
        assertEquals(video.getTitle(), ((TextView) linked.findViewById(R.id.tv_video_title)).getText().toString());
        // Back from a linked screen starts MainActivity rather than only closing.
        linked.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(linked).getNextStartedActivity().getComponent().getClassName());

        // half keeps vid up to its first "/", so "ab/sad" gives "ab". Neither a link without vid
        // nor one with only that first part may start any activity.
        String half = deepLink.getQueryParameter("vid").split("/")[0];
        for (Uri broken : new Uri[]{Uri.parse("https://share.example/video?id=1"),
                Uri.parse("https://share.example/video?id=1&vid=" + half)}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, broken)).setup().get();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void favouritesWatchHistoryAndDownloadsListWhatWasStoredNewestFirst() {
        backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        AppActivity app = AppActivityTest.startFromMain();
        // Before anything is stored, the watch list shows its empty no_more_data view.
        page(app, LibraryFragment.class).findViewById(R.id.ll_watch).performClick();
        FeatureVideo watched = follow(app, FeatureVideo.class);
        assertEquals("Watch Videos", watched.getSupportActionBar().getTitle());
        assertEquals(android.view.View.VISIBLE, watched.findViewById(R.id.no_more_data).getVisibility());

        // Each video is favourited, completed once for watch history, then downloaded, first
        // before second, so every list should show second first.
        VideoScreen first = openRow(app, 1);
        first.findViewById(R.id.btn_favorite).performClick();
        ((CustomPlayer) first.findViewById(R.id.player)).onAutoCompletion();
        download(first);
        VideoScreen second = openRow(app, 2);
        second.findViewById(R.id.btn_favorite).performClick();
        ((CustomPlayer) second.findViewById(R.id.player)).onAutoCompletion();
        download(second);
        List<String> newestFirst = Arrays.asList(video(second).getTitle(), video(first).getTitle());

        MainActivity main = MainActivityTest.startLoaded();
        // Favourites are also reachable from the main screen's menu, and that path must list the
        // same two videos.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.favorite));
        assertEquals(newestFirst, rows(follow(main, FeatureVideo.class).findViewById(R.id.rv_list)));
        page(app, LibraryFragment.class).findViewById(R.id.ll_watch).performClick();
        assertEquals(newestFirst, rows(follow(app, FeatureVideo.class).findViewById(R.id.rv_list)));
        page(app, LibraryFragment.class).findViewById(R.id.ll_download).performClick();
        FeatureVideo downloads = follow(app, FeatureVideo.class);
        assertEquals(newestFirst, rows(downloads.findViewById(R.id.rv_list)));

        RecyclerView list = downloads.findViewById(R.id.rv_list);
        await(() -> list.getChildCount() > 0);
        // Tapping a download plays the local copy: the player's URL must be a path to a file that
        // exists.
        list.getChildAt(0).performClick();
        VideoScreen played = follow(downloads, VideoScreen.class);
        assertNotNull(played);
        assertTrue(new File(((CustomPlayer) played.findViewById(R.id.player)).getCurrentUrl().toString()).exists());
    }

    private static OSNotificationOpenResult opened(JSONObject data) {
        // Builds an opened-notification result with the fixed title and the given additional data,
        // which may be null.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.title = "First Rain Together";
        result.notification.payload.additionalData = data;
        return result;
    }

    @Test
    public void anOpenedNotificationOpensItsVideoOrTheMainScreen() throws JSONException {
        backend();
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        String url = Backend.BASE + "/videos/love.mp4";
        // Data with type, url and id opens VideoScreen for that id and URL, titled with the
        // notification's title.
        app.notificationOpened(opened(new JSONObject().put("type", "image").put("url", url).put("id", "12")));
        // Screens.open creates the screen from the intent the application started.
        VideoScreen screen = Screens.open(VideoScreen.class, shadowOf(app).getNextStartedActivity());
        assertEquals("12", video(screen).getId());
        assertEquals(url, ((CustomPlayer) screen.findViewById(R.id.player)).getCurrentUrl());
        assertEquals("First Rain Together", ((TextView) screen.findViewById(R.id.tv_video_title)).getText().toString());
        // Back from a notification-opened screen starts MainActivity.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Without additional data, the notification opens the main screen instead.
        app.notificationOpened(opened(null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // An empty url starts nothing at all.
        app.notificationOpened(opened(new JSONObject().put("type", "image").put("url", "").put("id", "12")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
