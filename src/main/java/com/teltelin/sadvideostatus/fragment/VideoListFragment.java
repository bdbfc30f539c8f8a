/*
 * Shows the videos of one category in a RecyclerView, with pull-to-refresh, paging and ad markers.
 * The arguments supply the category, the "ads" flag and a "videodata" item that heads the list on
 * the initial load. loadVideos fetches a first page and rebuilds videos and a new
 * HomeVideoAdapter. The adapter's load-more callback leads to loadNextPage, which appends the next
 * page, using nextPageUrl taken from the last entry of each response. Both requests share
 * requestParams, and its "rand" value changes on each refresh.
 */
package com.teltelin.sadvideostatus.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.adapter.HomeVideoAdapter;
import com.teltelin.sadvideostatus.c.PagingListener;
import com.teltelin.sadvideostatus.c.ResponseListener;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.utility.CommonUtils;
import com.teltelin.sadvideostatus.utility.CryptoManager;
import com.teltelin.sadvideostatus.views.WrapContentLinearLayoutManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoListFragment extends Fragment{
    /**
     * Holds, in display order, real videos, VideoItem markers built from "ADS", "END" and "ERROR",
     * and null rows that stand for a page being loaded.
     */
    List<VideoItem> videos = new ArrayList<>();
    private LinearLayout retryLayout;
    private FloatingActionButton scrollToTopButton;
    private SwipeRefreshLayout swipeRefresh;
    private HomeVideoAdapter adapter;
    /**
     * A load-more requests nextPageUrl only when currentUrl does not already contain it, so the
     * same page is not fetched twice.
     */
    private String nextPageUrl = "";
    private String currentUrl = "";
    RecyclerView videoList;
    RelativeLayout loaderLayout;
    AVLoadingIndicatorView loadingIndicator;
    private boolean showAds;
    /**
     * Number of real videos in the last first-page response, not counting ad markers or the
     * "videodata" item. It is passed to the adapter's constructor.
     */
    private int loadedCount = 0;
    private Map<String,String> requestParams;
    /**
     * Sent as the "rand" parameter on every request. It stays 0 until the first refresh, then
     * takes a value from 0 to 999.
     */
    private int randomSeed=0;
    /**
     * The bundle must hold "ads", "category" and "videodata", which onCreateView and the first
     * load read.
     */
    public static VideoListFragment newInstance(Bundle bundle) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.activity_videolist, container, false);
        // getArguments() is dereferenced directly, so the fragment has to be created through
        // newInstance with a bundle.
        showAds = getArguments().getBoolean("ads");
        requestParams=new HashMap<>();
        requestParams.put("tag", "videos");
        requestParams.put("category", getArguments().getString("category"));
        loaderLayout=(RelativeLayout)view.findViewById(R.id.loader);
        loadingIndicator=view.findViewById(R.id.loading);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeTorefresh);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video);
        videoList.setHasFixedSize(true);
        videoList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        retryLayout = (LinearLayout) view.findViewById(R.id.tapToretrying);
        scrollToTopButton = (FloatingActionButton) view.findViewById(R.id.bottom_top);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh picks a new seed and clears both page links, so paging starts over
                // from the new first page.
                randomSeed=new Random().nextInt(1000);
                nextPageUrl = "";
                currentUrl = "";
                // Appends "?currentpage=1" to the trimmed address. The type "SECOND" keeps the
                // "videodata" item from being added again at the top.
                loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary).trim()+"?currentpage=1", "SECOND");
            }
        });
        loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary), "FIRST");
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary), "FIRST");
            }
        });
        return view;
    }

    private void showLoading(){
        loadingIndicator.show();
        loaderLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        loadingIndicator.hide();
        loaderLayout.setVisibility(View.GONE);
    }
    /**
     * A loadType of "FIRST" puts the argument item at the head of the list; any other value, such
     * as "SECOND", leaves it out.
     */
    private void loadVideos(String url, final String loadType) {
        // Every first-page load, a new view's too, forgets the page link requested last.
        currentUrl = "";
        showLoading();
        // Put again on each call because randomSeed may have changed since the map was built.
        requestParams.put("rand", String.valueOf(randomSeed));
        CommonUtils.sendVolleyRequest(url, "get",requestParams, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                try {
                    // This is the only place the list and its count are cleared. Each first-page
                    // response rebuilds them from scratch.
                    videos.clear();
                    loadedCount = 0;
                    if (loadType.equals("FIRST")) {
                        videos.add((VideoItem) getArguments().getSerializable("videodata"));
                    }
                    swipeRefresh.setRefreshing(false);
                    Type itemType = new TypeToken<List<VideoItem>>() {
                    }.getType();
                    List<VideoItem> data = gson.fromJson(response, itemType);
                    retryLayout.setVisibility(View.GONE);
                    // With fewer than 6 entries, meaning at most 5 videos plus the link entry,
                    // pull-to-refresh is turned off.
                    if (data.size() >= 6) {
                        swipeRefresh.setEnabled(true);
                    } else {
                        swipeRefresh.setEnabled(false);
                    }
                    // With ads on, a marker goes before video indices 5, 10, 15 and so on. For 12
                    // entries, videos 0 to 10 become 0-4, ADS, 5-9, ADS, 10: 13 items, with
                    // loadedCount 11.
                    for (int i = 0; i < data.size() - 1; i++) {
                        VideoItem videoData = data.get(i);
                        if (showAds) {
                            if (i != 0 && i % 5 == 0) {
                                videos.add(new VideoItem("ADS"));
                            }
                        }
                        videos.add(videoData);
                        // Counts only videos from the first-page response.
                        loadedCount++;
                    }

                    // the last entry holds the next page link, not a video
                    VideoItem videoData = data.get(data.size() - 1);
                    // When a next link exists and ads are on, one more marker closes the page.
                    // Spaces in the link are encoded as %20.
                    if (videoData != null && videoData.getNext() != null) {
                        if (showAds) {
                            videos.add(new VideoItem("ADS"));
                        }
                        nextPageUrl = videoData.getNext().replaceAll(" ", "%20");
                    }

                    scrollToTopButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            videoList.smoothScrollToPosition(0);
                        }
                    });
                    // A new adapter replaces the previous one on every first-page response, so the
                    // load-more listener below is attached again each time.
                    adapter = new HomeVideoAdapter(scrollToTopButton, videoList, getActivity(), videos, loadedCount,showAds);
                    hideLoading();
                    videoList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnLoadMoreListener(new PagingListener() {
                        @Override
                        public void onLoadMore() {
                            // Appends a null loading row. The notify is posted so it runs on a
                            // later main-thread turn rather than inside this callback.
                            if (videos.size() != 0) {
                                videos.add(null);
                                videoList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemInserted(videos.size() - 1);
                                    }
                                });
                            }
                            videoList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // After one second the last row is removed again. The next
                                    // page is then requested only if it is not the one last
                                    // requested, and loadNextPage adds its own loading row.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videos.size() != 0) {
                                                videos.remove(videos.size() - 1);
                                                adapter.notifyItemRemoved(videos.size());
                                            }
                                            if (!currentUrl.contains(nextPageUrl)) {
                                                loadNextPage(nextPageUrl);
                                            }
                                        }
                                    }, 1000);


                                }
                            });
                        }

                        @Override
                        public void onRetry() {
                            // Drops the last item, which a failed page load leaves as the "ERROR"
                            // marker, then requests the same page again.
                            videos.remove(videos.size() - 1);
                            adapter.notifyItemRemoved(videos.size());
                            loadNextPage(nextPageUrl);
                        }
                    });
                }catch (NullPointerException e){
                    swipeRefresh.setRefreshing(false);
                    retryLayout.setVisibility(View.VISIBLE);
                    hideLoading();
                }
            }

            @Override
            public void onError() {
                swipeRefresh.setRefreshing(false);
                retryLayout.setVisibility(View.VISIBLE);
                hideLoading();
            }
        });
    }

    public void loadNextPage(String url) {
        // Set before the request so that repeated load-more calls for this same link are skipped.
        currentUrl = url;
        adapter.setLoading(true);
        if (videos.size() != 0) {
            videos.add(null);
            adapter.notifyItemInserted(videos.size() - 1);
        }
        requestParams.put("rand", String.valueOf(randomSeed));
        CommonUtils.sendVolleyRequest(url, "load",requestParams, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                retryLayout.setVisibility(View.GONE);
                if (videos.size() != 0) {
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());
                }
                Type itemType = new TypeToken<List<VideoItem>>() {}.getType();
                List<VideoItem> data = gson.fromJson(response, itemType);
                // A one-entry response has no videos. If it reports an error, an "END" marker is
                // added and nextPageUrl stays equal to currentUrl, so later load-mores request
                // nothing.
                if (data.size() != 1) {
                    for (int i = 0; i < data.size() - 1; i++) {
                        VideoItem videoData = data.get(i);
                        if (showAds) {
                            // Markers are spaced as on the first page, but counted from the start
                            // of this page, not from the whole list.
                            if (i != 0 && i % 5 == 0) {
                                videos.add(new VideoItem("ADS"));
                            }
                        }
                        videos.add(videoData);
                    }

                    VideoItem videoData = data.get(data.size() - 1);
                    if (videoData.getNext() != null) {
                        if (showAds && data.size()>1) {
                            videos.add(new VideoItem("ADS"));
                        }
                        nextPageUrl = videoData.getNext().replaceAll(" ", "%20");
                    }
                } else {
                    if (data.get(0).isError()) {
                        videos.add(new VideoItem("END"));
                    }
                }

                adapter.notifyDataSetChanged();
                // Loading is cleared only after the new items have been announced to the adapter.
                adapter.setLoading(false);
            }

            @Override
            public void onError() {
                // A failed page drops the loading row and appends an "ERROR" marker, which onRetry
                // above later removes before retrying nextPageUrl.
                adapter.setLoading(false);
                if (videos.size() != 0) {
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());
                }
                videos.add(new VideoItem("ERROR"));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
