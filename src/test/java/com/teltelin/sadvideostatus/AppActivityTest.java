/*
 * Checks AppActivity's four pages: the pager and the bottom navigation follow each other in either
 * direction, the action bar title follows the page, and back returns to the home page before it
 * finishes. By index the pages are 0 categories, 1 home, 2 the bottom_latest item titled Popular
 * Videos, and 3 library. startFromMain is shared with AdsTest as the way into AppActivity.
 */
package com.teltelin.sadvideostatus;

import static com.teltelin.sadvideostatus.Screens.backend;
import static com.teltelin.sadvideostatus.Screens.follow;
import static com.teltelin.sadvideostatus.Screens.idle;
import static com.teltelin.sadvideostatus.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.teltelin.sadvideostatus.activity.AppActivity;
import com.teltelin.sadvideostatus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class AppActivityTest {

    /**
     * Presses Start on the main screen once its featured video has loaded.
     */
    static AppActivity startFromMain() {
        // startLoaded waits until the featured title is shown before Start is pressed.
        MainActivity main = MainActivityTest.startLoaded();
        withText(main, "Start").performClick();
        // follow asserts that MainActivity started AppActivity and builds it from that very
        // intent; idle then lets the pager settle.
        AppActivity app = follow(main, AppActivity.class);
        idle();
        return app;
    }

    @Test
    public void tabsAndBottomNavigationStayInStepAndBackReturnsHome() {
        backend();
        AppActivity app = startFromMain();
        ViewPager pager = app.findViewById(R.id.appViewPager);
        BottomNavigationView navigation = app.findViewById(R.id.bottomNavigationView);
        // The screen opens on page 1, home, not on page 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.bottom_home, navigation.getSelectedItemId());
        assertEquals("Home", app.getSupportActionBar().getTitle());

        navigation.setSelectedItemId(R.id.bottom_category);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("List of Categories", app.getSupportActionBar().getTitle());

        // Moving the pager directly must update the navigation selection as well, the reverse of
        // the previous step.
        pager.setCurrentItem(2);
        idle();
        assertEquals(R.id.bottom_latest, navigation.getSelectedItemId());
        assertEquals("Popular Videos", app.getSupportActionBar().getTitle());

        navigation.setSelectedItemId(R.id.bottom_library);
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Library", app.getSupportActionBar().getTitle());

        // From any page other than home, back returns to page 1 and keeps the activity; a second
        // back on home finishes it.
        app.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.bottom_home, navigation.getSelectedItemId());
        assertFalse(app.isFinishing());
        app.onBackPressed();
        assertTrue(app.isFinishing());
    }
}
