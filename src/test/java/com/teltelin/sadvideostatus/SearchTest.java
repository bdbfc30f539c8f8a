/*
 * Searches from the app screen's options menu and checks the results screen, then searches twice
 * more from that screen's own menu. The later searches must refill the same list without opening
 * another screen. Each result is confirmed by polling, since rows arrive after the submit returns.
 */
package com.teltelin.sadvideostatus;

import static com.teltelin.sadvideostatus.Screens.await;
import static com.teltelin.sadvideostatus.Screens.backend;
import static com.teltelin.sadvideostatus.Screens.follow;
import static com.teltelin.sadvideostatus.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.teltelin.sadvideostatus.activity.AppActivity;
import com.teltelin.sadvideostatus.activity.FeatureVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;

@RunWith(AppRunner.class)
public class SearchTest {

    /**
     * The search field of the activity's options menu.
     */
    private static SearchView searchField(Activity activity) {
        // A new RoboMenu per call gives each lookup the SearchView inflated for that activity; the
        // assertion fails if onCreateOptionsMenu returns false.
        RoboMenu menu = new RoboMenu(activity);
        assertTrue("menu shown", activity.onCreateOptionsMenu(menu));
        return (SearchView) menu.findItem(R.id.search).getActionView();
    }

    @Test
    public void searchFromTheMenuListsMatchesAndSearchesAgainInPlace() {
        backend();
        AppActivity app = AppActivityTest.startFromMain();
        searchField(app).setQuery("rain", true);
        FeatureVideo results = follow(app, FeatureVideo.class);
        assertEquals("Search Result", results.getSupportActionBar().getTitle());
        RecyclerView list = results.findViewById(R.id.rv_list);
        await(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Rainy Night Memories", "Rain On The Window"), rows(list));

        // The list from the first search is reused, so one matching row proves this search
        // refreshed the same RecyclerView.
        searchField(results).setQuery("tears", true);
        await(() -> rows(list).size() == 1);
        assertEquals(Arrays.asList("Tears In The Dark"), rows(list));

        searchField(results).setQuery("sunshine", true);
        await(() -> rows(list).isEmpty());
        assertEquals(View.VISIBLE, results.findViewById(R.id.no_more_data).getVisibility());
    }
}
