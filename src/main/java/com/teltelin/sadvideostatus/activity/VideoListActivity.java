/*
 * Shows a paged, vertically scrolling list of videos for the category passed in the launching
 * intent, with an optional banner ad and ad rows mixed into the list. onCreate builds the views
 * and calls loadVideos, which fetches the first page, rebuilds videoList and creates a fresh
 * HomeVideoAdapter and PagingListener; that listener then calls loadMore for later pages through
 * nextPageUrl. Each server response is a JSON list whose last element carries the next-page link,
 * so both loaders add every element but that last one as a video row. videoList is shared by all
 * callbacks and adapters: a null entry marks a loading row, and items built from a string mark ad,
 * end and error rows. onPause and onResume swap adapters over the lists, and onResume reuses the
 * last paging listener.
 */
package com.teltelin.sadvideostatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.adapter.HomeVideoAdapter;
import com.teltelin.sadvideostatus.c.PagingListener;
import com.teltelin.sadvideostatus.c.ResponseListener;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.utility.CommonUtils;
import com.teltelin.sadvideostatus.utility.CryptoManager;
import com.teltelin.sadvideostatus.views.WrapContentLinearLayoutManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoListActivity extends AppCompatActivity
{
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    private FloatingActionButton bottomTopButton;
    RelativeLayout loaderLayout;
    RelativeLayout bannerLayout;
    private HomeVideoAdapter adapter;
    private PagingListener pagingListener;
    private LinearLayout retryLayout;
    /**
     * Rows shown by the adapter: video items, "ADS" items, a trailing null while a page loads, and
     * an "END" or "ERROR" item at the tail.
     */
    ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * List given to the adapter built in onPause in place of videoList.
     */
    ArrayList<VideoItem> cachedVideos = new ArrayList<>();
    /**
     * Link taken from the last element of the latest page, with spaces encoded as %20; empty until
     * a page with a next link arrives, and cleared on refresh.
     */
    private String nextPageUrl = "";
    /**
     * Number of video rows from the latest full load, ad rows not counted; passed to every adapter
     * this class builds.
     */
    private int loadedCount = 0;
    /**
     * URL of the latest loadMore call; onLoadMore skips a request when this already contains
     * nextPageUrl, so one page is not fetched twice.
     */
    private String lastLoadedUrl = "";
    /**
     * Sent as the "rand" parameter on every request; stays 0 until the first pull-to-refresh picks
     * a value from 0 to 999.
     */
    private int randomSeed = 0;
    private AdView adView;
    /**
     * Query parameters shared by every request of this screen: tag, category and rand.
     */
    private Map<String, String> requestParams;
    /**
     * Read from the "ads" intent extra, false when absent; decides whether ad rows are mixed into
     * the list.
     */
    private boolean showAds;
    String category;
    AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        showAds = getIntent().getBooleanExtra("ads", false);
        category = getIntent().getStringExtra("category");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(category + " Video Status");
        bannerLayout = (RelativeLayout) findViewById(R.id.banner);
        requestParams = new HashMap<>();
        requestParams.put("tag", "videos");
        requestParams.put("category", category);
        loaderLayout = (RelativeLayout) findViewById(R.id.loader);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading);
        // The banner is built in code and added to the banner container; it is paused, resumed and
        // destroyed with the activity.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
        bannerLayout.addView(adView);
        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(VideoListActivity.this, LinearLayoutManager.VERTICAL, false));
        retryLayout = (LinearLayout)findViewById(R.id.tapToretrying);
        bottomTopButton = (FloatingActionButton)findViewById(R.id.bottom_top);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeTorefresh);
        // Pull-to-refresh picks a new seed and clears both URLs so a stale next link cannot block
        // paging, then reloads with currentpage=1 when the list holds at least 5 rows (ad rows
        // included) and currentpage=0 otherwise; for example 6 rows give currentpage=1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                Random random = new Random();
                randomSeed = random.nextInt(1000);
                nextPageUrl = "";
                lastLoadedUrl = "";
                if (videoList.size() >= 5)
                    loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary).trim() + "?currentpage=1");
                else
                    loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary).trim() + "?currentpage=0");

            }
        });
        // The first load and the retry tap both use the base URL without a currentpage parameter.
        loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary));
        retryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary));
            }
        });
    }

    private void showLoader()
    {
        loadingIndicator.show();
        loaderLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoader()
    {
        loadingIndicator.hide();
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        // The SearchView is created in code and attached to the menu item as a collapsible action
        // view.
        final MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search");
        MenuItemCompat.setShowAsAction(searchItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String txt) {
                // A submitted query opens FeatureVideo as a search within this category,
                // lowercased; returning true marks the query handled, and collapsing hides the
                // field again.
                Intent intent = new Intent(VideoListActivity.this, FeatureVideo.class);
                intent.putExtra("title","Search Result");
                intent.putExtra("event", "search");
                intent.putExtra("type", category.toLowerCase());
                intent.putExtra("keyword", txt);
                startActivity(intent);
                searchItem.collapseActionView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the SearchView's default handling.
                return false;
            }

        });
        // Both callbacks return true so the search item is allowed to expand and collapse.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        return true;
    }

    /**
     * Shows the loader, sets the current seed as "rand" and sends the request; on success it
     * rebuilds the whole list and adapter, on failure it shows the retry layout.
     */
    private void loadVideos(String mainUrl)
    {
        showLoader();
        requestParams.put("rand", String.valueOf(randomSeed));
        CommonUtils.sendVolleyRequest(mainUrl, "get", requestParams, new ResponseListener()
        {
            @Override
            public void onResponse(String response, Gson gson)
            {
                // Clearing before adding means a successful response replaces the old rows instead
                // of appending to them.
                videoList.clear();
                loadedCount = 0;
                swipeRefreshLayout.setRefreshing(false);
                List<VideoItem> temp = gson.fromJson(response,
                        new TypeToken<List<VideoItem>>() {
                        }.getType());
                retryLayout.setVisibility(View.GONE);
                // Refresh stays enabled only when the response has at least 6 elements, that is at
                // least 5 videos plus the link element; a smaller result turns pull-to-refresh
                // off.
                if(temp.size()>=6)
                    swipeRefreshLayout.setEnabled(true);
                else
                    swipeRefreshLayout.setEnabled(false);
                // An ad row goes before the video at index 5, 10, 15 and so on. With 12 elements
                // (11 videos and the link) the rows become V0–V4, ADS, V5–V9, ADS, V10, plus a
                // trailing ADS when a next link exists, and loadedCount ends at 11.
                for (int i = 0; i < temp.size() - 1; i++)
                {
                    VideoItem video = temp.get(i);
                    if (showAds)
                        if (i != 0 && i % 5 == 0)
                        {
                            videoList.add(new VideoItem("ADS"));
                        }
                    videoList.add(video);
                    // Counts videos only, not ad entries, of this load.
                    loadedCount++;
                }
                VideoItem nextPageUrlObj = temp.get(temp.size() - 1);
                if (nextPageUrlObj != null && nextPageUrlObj.getNext() != null)  // it means it has a next url
                {
                    if (showAds)
                    {
                        videoList.add(new VideoItem("ADS"));
                    }
                    nextPageUrl = nextPageUrlObj.getNext().replaceAll(" ", "%20");
                }
                // The floating button scrolls the list back to the first row.
                bottomTopButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        recyclerView.smoothScrollToPosition(0);
                    }
                });
                // A fresh adapter and paging listener are created on every full load; onResume
                // hands the listener on to its own adapter.
                adapter = new HomeVideoAdapter(bottomTopButton, recyclerView, VideoListActivity.this, videoList, loadedCount, showAds);
                hideLoader();
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The listener is kept in pagingListener so onResume can attach it to the adapter
                // it builds.
                adapter.setOnLoadMoreListener(pagingListener = new PagingListener()
                {
                    @Override
                    public void onLoadMore()
                    {
                        // A null row is appended so the adapter shows a loading row at the bottom
                        // while the delay runs.
                        swipeRefreshLayout.setRefreshing(false);
                        if (videoList.size() != 0)
                        {
                            videoList.add(null);
                            adapter.notifyItemInserted(videoList.size() - 1);
                        }
                        // short delay before fetching the next page
                        recyclerView.post(new Runnable()
                        {
                            public void run()
                            {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        // remove progress item
                                        if (videoList.size() != 0)
                                        {
                                            // The last row is the null added above; it is removed
                                            // before loadMore adds its own loading row.
                                            videoList.remove(videoList.size() - 1);
                                            adapter.notifyItemRemoved(videoList.size());
                                        }
                                        // Any string contains the empty string, so while
                                        // nextPageUrl is empty no further page is requested; the
                                        // same holds once lastLoadedUrl already equals it.
                                        if (!lastLoadedUrl.contains(nextPageUrl))
                                        {
                                            loadMore(nextPageUrl);
                                        }
                                    }
                                }, 1000);
                            }
                        });
                    }

                    @Override
                    public void onRetry()
                    {
                        // Drops the last row, which after a failed page is the ERROR item, and
                        // asks for the same nextPageUrl again.
                        videoList.remove(videoList.size() - 1);
                        adapter.notifyItemRemoved(videoList.size());
                        loadMore(nextPageUrl);
                    }
                });
            }

            @Override
            public void onError()
            {
                // On failure the full-screen retry layout appears and the existing rows are left
                // as they were.
                swipeRefreshLayout.setRefreshing(false);
                retryLayout.setVisibility(View.VISIBLE);
                hideLoader();
            }
        });
    }

    /**
     * Records the URL for the duplicate check in onLoadMore, marks the adapter as loading and
     * appends a null loading row, then appends the next page to videoList without clearing it.
     */
    public void loadMore(String url)
    {
        lastLoadedUrl = url;
        adapter.setLoading(true);
        if (videoList.size() != 0)
        {
            videoList.add(null);
            adapter.notifyItemInserted(videoList.size() - 1);
        }
        CommonUtils.sendVolleyRequest(url, "load", requestParams, new ResponseListener()
        {
            @Override
            public void onResponse(String response, Gson gson)
            {
                retryLayout.setVisibility(View.GONE);
                // The removed row is the null loading row appended before the request.
                if (videoList.size() != 0)
                {
                    videoList.remove(videoList.size() - 1);
                    adapter.notifyItemRemoved(videoList.size());
                }
                List<VideoItem> temp = gson.fromJson(response,
                        new TypeToken<List<VideoItem>>()
                        {
                        }.getType());
                // After an END row nextPageUrl stays unchanged, so lastLoadedUrl still contains it
                // and onLoadMore makes no further request.
                if (temp.size() == 1)  // only the next-url entry came back, no more videos
                {
                    // signalling end of the list
                    videoList.add(new VideoItem("END"));
                }
                else {
                    // Ad indices restart at 0 for each page, so an ad row comes before the 6th,
                    // 11th and so on video of every page.
                    for (int i = 0; i < (temp.size() - 1); i++)
                    {
                        VideoItem video = temp.get(i);
                        if (showAds)
                        {
                            if(i!=0 && i%5==0)
                            {
                                videoList.add(new VideoItem("ADS"));
                            }
                        }
                        videoList.add(video);
                    }
                    VideoItem nextPageUrlObj = temp.get(temp.size() - 1);
                    if (nextPageUrlObj.getNext() != null)  // it means it has a next url
                    {
                        if (showAds && temp.size() > 1 )
                        {
                            videoList.add(new VideoItem("ADS"));
                        }
                        nextPageUrl = nextPageUrlObj.getNext().replaceAll(" ", "%20");
                    }
                }
                // A full refresh is used because rows were removed and appended at several
                // positions; the loading flag is cleared after it so the next scroll can ask for
                // more.
                adapter.notifyDataSetChanged();
                adapter.setLoading(false);
            }

            @Override
            public void onError()
            {
                // The loading row is replaced by an ERROR row, from which onRetry can request the
                // page again.
                adapter.setLoading(false);
                if (videoList.size() != 0)
                {
                    videoList.remove(videoList.size()-1);
                    adapter.notifyItemRemoved(videoList.size());
                }
                videoList.add(new VideoItem("ERROR"));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) //On back press
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        // The banner stops its work while the activity is not in front.
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
        // While paused the list shows an adapter over cachedVideos, with the same loadedCount and
        // ad setting.
        adapter = new HomeVideoAdapter(bottomTopButton, recyclerView, VideoListActivity.this, cachedVideos, loadedCount, showAds);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume()
    {
        if (adView != null)
        {
            adView.resume();
        }
        super.onResume();
        // On return an adapter over videoList is rebuilt and given the paging listener of the
        // latest full load, so scrolling can load further pages.
        adapter = new HomeVideoAdapter(bottomTopButton, recyclerView, VideoListActivity.this, videoList, loadedCount, showAds);
        adapter.setOnLoadMoreListener(pagingListener);
        // while a page is on its way (its loading row last) the new adapter asks for none
        adapter.setLoading(!videoList.isEmpty() && videoList.get(videoList.size() - 1) == null);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Scrolls back to HomeVideoAdapter.clickedPosition, a value held by the adapter class
        // itself rather than by this activity.
        recyclerView.scrollToPosition(HomeVideoAdapter.clickedPosition);
    }

    @Override
    protected void onDestroy()
    {
        if (adView != null)
        {
            // The banner is destroyed before the activity so its resources are released with it.
            adView.destroy();
        }
        super.onDestroy();
    }
}
