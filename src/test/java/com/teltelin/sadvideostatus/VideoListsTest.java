/*
 * Checks the paged video lists through their row text. A tapped category opens a list that shows a
 * retry view while the backend refuses its token, then loads after the token is restored and retry
 * is tapped, with ad rows among the videos. The home tab puts a featured video first, and both
 * home and popular scroll down to an END row.
 */
package com.teltelin.sadvideostatus;

import static com.teltelin.sadvideostatus.Screens.await;
import static com.teltelin.sadvideostatus.Screens.backend;
import static com.teltelin.sadvideostatus.Screens.follow;
import static com.teltelin.sadvideostatus.Screens.page;
import static com.teltelin.sadvideostatus.Screens.rows;
import static com.teltelin.sadvideostatus.Screens.scrollToEnd;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Backend;

import com.teltelin.sadvideostatus.activity.AppActivity;
import com.teltelin.sadvideostatus.activity.VideoListActivity;
import com.teltelin.sadvideostatus.fragment.CategoryFragment;
import com.teltelin.sadvideostatus.fragment.VideoListFragment;
import com.teltelin.sadvideostatus.fragment.VideoListFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(AppRunner.class)
public class VideoListsTest {

    /**
     * Reduces the rows to one letter each so a whole layout compares as one string: ADS gives A,
     * END and ERROR both give E, and any title gives v. For example, [Empty Room, ADS, END] gives
     * vAE.
     */
    private static String shape(List<String> rows) {
        StringBuilder shape = new StringBuilder();
        for (String row : rows) {
            shape.append(row.equals("ADS") || row.equals("END") || row.equals("ERROR") ? row.charAt(0) : 'v');
        }
        return shape.toString();
    }

    @Test
    public void categoriesOpenAPagedListWithAdRowsAndRetry() {
        Backend backend = backend();
        backend.categoryAds = true;
        AppActivity app = AppActivityTest.startFromMain();
        RecyclerView categories = page(app, CategoryFragment.class).findViewById(R.id.rv_list);
        // Waits for four laid-out category rows; row 1 must read Love, and row 0 is the one
        // tapped.
        await(() -> categories.getAdapter() != null && categories.getChildCount() == 4);
        assertEquals("Love", ((TextView) categories.getChildAt(1).findViewById(R.id.tv_category)).getText().toString());
        categories.getChildAt(0).performClick();

        // Swapping in "refused" makes the list's first load fail so the retry view shows. The
        // saved token is put back before retry is clicked, after which the retry view must be
        // gone.
        String token = backend.token;
        backend.token = "refused";
        VideoListActivity list = follow(app, VideoListActivity.class);
        assertEquals("Sad Video Status", list.getSupportActionBar().getTitle());
        View retry = list.findViewById(R.id.tapToretrying);
        await(() -> retry.getVisibility() == View.VISIBLE);

        backend.token = token;
        retry.performClick();
        RecyclerView videos = list.findViewById(R.id.rv_video);
        await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, retry.getVisibility());
        // back from a video, the list goes on paging
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        scrollToEnd(videos);
        // Fifteen rows: eleven videos in runs of five, five and one, each run followed by an ad
        // row, then the END marker.
        assertEquals("vvvvvAvvvvvAvAE", shape(rows(videos)));
    }

    @Test
    public void homeLeadsWithTheFeaturedVideoAndPopularPagesByViewsToTheEnd() {
        backend();
        AppActivity app = AppActivityTest.startFromMain();
        RecyclerView home = page(app, VideoListFragment.class).findViewById(R.id.rv_video);
        await(() -> home.getChildCount() > 0);
        assertEquals(View.VISIBLE, home.getChildAt(0).findViewById(R.id.iv_splash).getVisibility());
        scrollToEnd(home);
        List<String> rows = rows(home);
        // Row 0 is the featured video and row 12 is END. Rows 1 to 11 hold all eleven videos,
        // Broken Heart Status again among them, in an order the test does not fix, so they are
        // sorted before comparing.
        assertEquals("Broken Heart Status", rows.get(0));
        assertEquals("END", rows.get(12));
        List<String> titles = new ArrayList<>(rows.subList(1, 12));
        Collections.sort(titles);
        assertEquals(Arrays.asList("Broken Heart Status", "Cold Coffee Evening", "Empty Room", "Fading Smile",
                "Last Letter", "Missing You Again", "Old Photographs", "Rain On The Window", "Rainy Night Memories",
                "Silent Goodbye", "Tears In The Dark"), titles);

        RecyclerView popular = page(app, VideoListFragment2.class).findViewById(R.id.rv_video);
        await(() -> popular.getAdapter() != null);
        scrollToEnd(popular);
        // Unlike Home, the popular list is compared in exact order and has no featured row ahead
        // of it.
        assertEquals(Arrays.asList("Broken Heart Status", "Silent Goodbye", "Old Photographs", "Empty Room",
                "Tears In The Dark", "Rain On The Window", "Fading Smile", "Cold Coffee Evening",
                "Rainy Night Memories", "Last Letter", "Missing You Again", "END"), rows(popular));
    }
}
