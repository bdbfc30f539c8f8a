/*
 * Hosts the main screen: a four-page ViewPager kept in step with a bottom navigation bar, a banner
 * ad, and a search action that opens a result list in FeatureVideo. Tab taps move the pager and
 * set the action bar title. Pager swipes select the matching tab, so each view's listener keeps
 * the other in line. Page 1 is the home page: the screen starts there, and Back returns there
 * before the activity may close. The ad view follows the activity through pause, resume and
 * destroy.
 */
package com.teltelin.sadvideostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.adapter.TabsPagerAdapter;

import java.lang.reflect.Field;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AppActivity extends AppCompatActivity implements  BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener{

    ViewPager viewPager;
    BottomNavigationView bottomNavigation;
    TabsPagerAdapter pagerAdapter;
    ActionBar actionBar;

    FrameLayout bannerContainer;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        actionBar = getSupportActionBar();
        bannerContainer = findViewById(R.id.banner);
        // The banner is built in code and added to the layout container. The container is made
        // visible straight away, and from then on the load result decides its visibility.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);
        bannerContainer.addView(adView);
        bannerContainer.setVisibility(View.VISIBLE);

        // The container is shown once an ad arrives and set to GONE on failure, so no empty space
        // stays reserved for a missing banner.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerContainer.setVisibility(View.GONE);
            }
        });

        bottomNavigation = findViewById(R.id.bottomNavigationView);
        actionBar.setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.appViewPager);
        // The intent's extras go unchanged to the pager adapter, which builds the pages from them.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(),getIntent().getExtras());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so none of the four pages
        // mapped below is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);

        // Title and starting page are set by hand because the home selection two lines down
        // happens before this activity is registered as the listener, so onNavigationItemSelected
        // does not run for it.
        actionBar.setTitle("Home");
        viewPager.setCurrentItem(1);
        bottomNavigation.setSelectedItemId(R.id.bottom_home);
        // Walks the bar's child views, so it must run after the bar has been inflated with its
        // menu items.
        disableShiftMode(bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            // The ad is paused before the superclass pauses, resumed in onResume and destroyed in
            // onDestroy, tying its work to the activity's lifecycle.
            adView.pause();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        // The SearchView is created with the action bar's themed context so it matches the bar's
        // styling, then attached to the inflated menu item as its action view.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search");
        // Shows the item in the bar when there is room and lets it sit as an icon that expands
        // into the search field.
        MenuItemCompat.setShowAsAction(searchItem,MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String search) {

                // A submitted query opens FeatureVideo with the extras it reads. Event "search"
                // selects its search branch, and keyword is the text to look up. The item is then
                // collapsed so the bar is back to normal when the user returns.
                Intent intent = new Intent(AppActivity.this, FeatureVideo.class);
                intent.putExtra("title", "Search Result");
                intent.putExtra("event", "search");
                intent.putExtra("type", "sad");
                intent.putExtra("keyword", search);
                startActivity(intent);
                searchItem.collapseActionView();
                // Logs a search event to Answers with no query attributes attached.
                Answers.getInstance().logSearch(new SearchEvent());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to the default handling, so searching
                // happens only on submit.
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Both callbacks return true, so the item is allowed to expand and collapse.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        return true;
    }

    // Turns off the shifting animation of the bottom navigation items via reflection
    public static void disableShiftMode(BottomNavigationView navigationView) {
        // The bar's first child is its menu view, which holds one item view per menu entry. Both
        // casts rely on that layout.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        try {
            // The private field is looked up by name through reflection. If it is absent,
            // NoSuchFieldException falls into the empty catch below and the bar keeps its default
            // behaviour.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Tab ids map to pager pages 0 to 3 with smooth scrolling, and each tab sets its own
        // title. Returning true marks the tapped item as selected.
        switch (item.getItemId()) {
                case R.id.bottom_category:
                    viewPager.setCurrentItem(0,true);
                    actionBar.setTitle("List of Categories");
                break;
            case R.id.bottom_home:
                viewPager.setCurrentItem(1,true);
                actionBar.setTitle("Home");
                break;
            case R.id.bottom_latest:
                viewPager.setCurrentItem(2,true);
                actionBar.setTitle("Popular Videos");
                break;
            case R.id.bottom_library:
                viewPager.setCurrentItem(3,true);
                actionBar.setTitle("Library");
                break;
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back, so it too returns to the home page before leaving.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;

        }

        return true;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the page onto its tab. In the support library, setSelectedItemId runs the
        // selection listener, so a swipe also updates the title through onNavigationItemSelected.
        // Setting the same page again there has no further effect.
        switch (position) {
            case 0:
                bottomNavigation.setSelectedItemId(R.id.bottom_category);
                break;
            case 1:
                bottomNavigation.setSelectedItemId(R.id.bottom_home);
                break;
            case 2:
                bottomNavigation.setSelectedItemId(R.id.bottom_latest);
                break;
            case 3:
                bottomNavigation.setSelectedItemId(R.id.bottom_library);
                break;


        }

    }
    @Override
    public void onBackPressed() {
        // From any page other than home, Back first jumps to page 1. Only a Back press on page 1
        // leaves the activity.
        if(viewPager.getCurrentItem()!=1){
            viewPager.setCurrentItem(1);
        }else {
            super.onBackPressed();
          }

    }
    @Override
    public void onPageScrollStateChanged(int state) { }


}
