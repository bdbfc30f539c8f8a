/*
 * Shows a list of videos drawn either from a search query or from one of three locally stored
 * lists, as chosen by the caller's "event" extra; the "title" extra becomes the action bar title.
 * Search events load results through CommonUtils.loadStatuses with the "type" and "keyword"
 * extras. "watch", "download" and "favorite" read VideoFavoritesDb and either fill the
 * RecyclerView or show the no-data layout when the list is empty. The retry layout repeats the
 * startup load, onResume refreshes the favorite list, and leaving by Back or by collapsing the
 * search field goes through an interstitial ad before finish.
 */
package com.teltelin.sadvideostatus.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.adapter.VideoFavoritesDb;
import com.teltelin.sadvideostatus.adapter.VideoListAdapter;
import com.teltelin.sadvideostatus.c.AdCallback;
import com.teltelin.sadvideostatus.utility.AppController;
import com.teltelin.sadvideostatus.utility.CommonUtils;

public class FeatureVideo extends AppCompatActivity{
    RecyclerView recyclerView;
    LinearLayout retryLayout;
    RelativeLayout noDataLayout;
    /**
     * The search text from the intent. It is used for the first load and for retries, while later
     * submissions pass their own text instead.
     */
    String keyword;

    /**
     * The mode from the intent. A value containing "search" selects search. Otherwise it must
     * equal "watch", "download" or "favorite" exactly, and any other value loads nothing.
     */
    String event;
    String title;
    VideoFavoritesDb videoDatabase;
    private VideoListAdapter videoAdapter;
    private RelativeLayout bannerContainer;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        // Same banner setup as the main screen, except the container is not forced visible here:
        // only the load callbacks change its visibility.
        bannerContainer = findViewById(R.id.banner);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);
        bannerContainer.addView(adView);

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
        CommonUtils.hideKeyboard(FeatureVideo.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = getIntent().getStringExtra("title");
        keyword = getIntent().getStringExtra("keyword");
        event = getIntent().getStringExtra("event");

        getSupportActionBar().setTitle(title);

        // A single database helper, queried again on every load, retry and resume.
        videoDatabase = new VideoFavoritesDb(this);
        retryLayout = findViewById(R.id.tapToretrying);
        noDataLayout = findViewById(R.id.no_more_data);
        recyclerView = findViewById(R.id.rv_list);

        // A fixed size lets RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tapping the retry layout reruns the same load as at startup, still with the original
        // keyword from the intent.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (event.contains("search")) {
                    CommonUtils.loadStatuses(FeatureVideo.this,
                            recyclerView, retryLayout, noDataLayout, event,
                            getIntent().getStringExtra("type"), keyword);
                }else {
                    switch (event) {
                        case "watch":
                            // An empty list shows the no-data layout and leaves in place whatever
                            // adapter the RecyclerView already has.
                            if (videoDatabase.getFavorites(1).size() != 0) {
                                noDataLayout.setVisibility(View.GONE);
                                videoAdapter = new VideoListAdapter(getApplicationContext(), videoDatabase.getFavorites(1));
                                recyclerView.setAdapter(videoAdapter);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }

                            break;
                        case "download":
                            if (videoDatabase.getFavorites(2).size() != 0) {
                                noDataLayout.setVisibility(View.GONE);
                                videoAdapter = new VideoListAdapter(getApplicationContext(), videoDatabase.getFavorites(2));
                                recyclerView.setAdapter(videoAdapter);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }

                            break;

                        case "favorite":
                            if (videoDatabase.getFavorites(0).size() != 0) {
                                noDataLayout.setVisibility(View.GONE);
                                videoAdapter = new VideoListAdapter(getApplicationContext(), videoDatabase.getFavorites(0));
                                recyclerView.setAdapter(videoAdapter);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }

                            break;
                    }
                }

            }
        });

        // Search uses contains, so any event holding that word matches, while the other modes need
        // an exact match in the switch below. loadStatuses receives the list, the retry and
        // no-data views, the event, the type and the query.
        if (event.contains("search")) {
          CommonUtils.loadStatuses(FeatureVideo.this,
           recyclerView, retryLayout, noDataLayout, event,
           getIntent().getStringExtra("type"), keyword);
        }else {

        switch (event) {
            case "watch":
                // Each mode reads its own database code: watch uses 1, download uses 2 and
                // favorite uses 0.
                if (videoDatabase.getFavorites(1).size() != 0) {
                    noDataLayout.setVisibility(View.GONE);
                    videoAdapter = new VideoListAdapter(getApplicationContext(), videoDatabase.getFavorites(1));
                    recyclerView.setAdapter(videoAdapter);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                break;
            case "download":
                if (videoDatabase.getFavorites(2).size() != 0) {
                    noDataLayout.setVisibility(View.GONE);
                    videoAdapter = new VideoListAdapter(getApplicationContext(), videoDatabase.getFavorites(2));
                    recyclerView.setAdapter(videoAdapter);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                break;

            case "favorite":
                if (videoDatabase.getFavorites(0).size() != 0) {
                    noDataLayout.setVisibility(View.GONE);
                    videoAdapter = new VideoListAdapter(getApplicationContext(), videoDatabase.getFavorites(0));
                    recyclerView.setAdapter(videoAdapter);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                break;
        }
        }

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the favorite list is reloaded when the screen returns to the foreground, so changes
        // made to favorites while away show up. A fresh adapter is built each time.
        if (event.contains("favorite")) {
            if (videoDatabase.getFavorites(0).size() != 0) {
                noDataLayout.setVisibility(View.GONE);
                videoAdapter = new VideoListAdapter(getApplicationContext(), videoDatabase.getFavorites(0));
                videoAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(videoAdapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The search menu is inflated only for search events. Other modes get no menu items but
        // still return true.
        if (event.contains("search")) {
            getMenuInflater().inflate(R.menu.search, menu);
            final MenuItem searchItem = menu.findItem(R.id.search);
            SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
            searchView.setQueryHint("Search");
            searchView.setFocusable(true);
            // The action view is set and expanded at once, so the search field opens already
            // holding the previous query. Passing false to setQuery fills in the text without
            // submitting it.
            searchItem.setActionView(searchView);
            searchView.requestFocusFromTouch();
            searchItem.expandActionView();
            searchView.setQuery(keyword, false);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String search) {

                    // A new submission reloads with the typed text and keeps the original type.
                    // The keyword field is not updated, so a retry still uses the first query.
                    CommonUtils.loadStatuses(FeatureVideo.this,
                     recyclerView, retryLayout, noDataLayout, event,
                     getIntent().getStringExtra("type"), search);
                    CommonUtils.hideKeyboard(FeatureVideo.this);

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {

                    // Collapsing the expanded search field closes the screen, but only after the
                    // interstitial's callback fires. Returning true lets the collapse go ahead.
                    AppController.showInterstitial(true, new AdCallback() {
                        @Override
                        public void onFinished() {
                            finish();

                        }
                    });
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow routes through onBackPressed, so it also shows the interstitial before
        // closing.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly. finish is called only from the callback once
        // showInterstitial reports it is done.
        AppController.showInterstitial(true, new AdCallback() {
            @Override
            public void onFinished() {
                finish();

            }
        });


    }

}
