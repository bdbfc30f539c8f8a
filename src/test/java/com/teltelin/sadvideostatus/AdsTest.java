/*
 * Checks banners and the interstitial against the backend data. The banner container is hidden on
 * the app and favourites screens, the favourites screen is finishing straight after its first back
 * press, and the category list's banner slot stays empty. Screens are reached through the intents
 * the app starts, using Screens.follow, with the main looper run between steps.
 */
package com.teltelin.sadvideostatus;

import static com.teltelin.sadvideostatus.Screens.follow;
import static com.teltelin.sadvideostatus.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.teltelin.sadvideostatus.activity.AppActivity;
import com.teltelin.sadvideostatus.activity.FeatureVideo;
import com.teltelin.sadvideostatus.activity.MainActivity;
import com.teltelin.sadvideostatus.activity.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class AdsTest {

    /**
     * The container that the activity put its banner AdView in.
     */
    private static ViewGroup bannerOf(Activity activity) {
        // Takes the first AdView found depth first under the decor view and returns its parent,
        // the container the assertions check.
        return (ViewGroup) Screens.find(activity.getWindow().getDecorView(), v -> v instanceof AdView).getParent();
    }

    @Test
    public void unfilledBannersAreHiddenAndTheInterstitialLetsTheUserLeaveAtOnce() {
        // Starts or reloads the backend before any screen asks it for data.
        Screens.backend();
        AppActivity app = AppActivityTest.startFromMain();
        assertEquals(View.GONE, bannerOf(app).getVisibility());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.favorite);
        FeatureVideo favorites = follow(main, FeatureVideo.class);
        idle();
        assertEquals(View.GONE, bannerOf(favorites).getVisibility());
        favorites.onBackPressed();
        // isFinishing right after onBackPressed means no ad kept the user waiting.
        assertTrue(favorites.isFinishing());

        Intent category = new Intent(app, VideoListActivity.class).putExtra("category", "Sad");
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, category).setup().get();
        idle();
        ViewGroup banner = bannerOf(list);
        // The banner's first child is itself a group holding no views, so nothing was placed in
        // it.
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
    }
}
