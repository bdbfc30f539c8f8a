/*
 * Shows a paged, vertically scrolling list of videos for one category, with optional ad rows mixed
 * in. The first page is fetched from a decrypted address and builds a fresh adapter over the items
 * list. Further pages come from the next link carried by each page's last record. While a request
 * runs, a null entry at the end of items stands for the loading row, and rows of type END or ERROR
 * are appended to report how paging ended.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListFragment2 extends Fragment {


    RecyclerView recyclerView;
    /**
     * Rows given to the adapter: videos, ADS, END or ERROR markers, and a trailing null while a
     * page loads.
     */
    ArrayList<VideoItem> items;
    RelativeLayout loaderLayout;
    AVLoadingIndicatorView loadingIndicator;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout retryLayout;
    private FloatingActionButton scrollTopButton;
    private HomeVideoAdapter adapter;
    private boolean adsEnabled;
    private Map<String, String> params;
    /**
     * Link to the next page, taken from the last record of the latest page with spaces written as
     * %20; it stays empty until such a link arrives.
     */
    private String nextUrl;
    /**
     * Link of the last page request, used so the same page is not asked for twice.
     */
    private String currentUrl;
    /**
     * Number of video rows from the first page, excluding ad rows, which is passed to the adapter.
     */
    private int loadedCount;


    /**
     * The arguments must hold the boolean "ads" and the string "category", which onCreateView
     * reads.
     */
    public static VideoListFragment2 newInstance(Bundle extras) {
        VideoListFragment2 fragment = new VideoListFragment2();
        fragment.setArguments(extras);
        return fragment;
    }


    public VideoListFragment2() {
        items = new ArrayList<>();
        nextUrl = "";
        currentUrl = "";
        loadedCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_videolist, container, false);
        adsEnabled = getArguments().getBoolean("ads");
        params = new HashMap<>();
        params.put("tag", "popular");
        params.put("category", getArguments().getString("category"));
        loaderLayout = (RelativeLayout) rootView.findViewById(R.id.loader);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeTorefresh);
        swipeRefresh.setRefreshing(false);
        // Pull-to-refresh is switched off, so a reload goes through the retry view instead.
        swipeRefresh.setEnabled(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_video);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        retryLayout = (LinearLayout) rootView.findViewById(R.id.tapToretrying);
        scrollTopButton = (FloatingActionButton) rootView.findViewById(R.id.bottom_top);

        // The request address is stored encrypted, so CryptoManager must be initialised first,
        // which AppController.onCreate does.
        loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary));

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideos(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary));
            }
        });
        return rootView;
    }

    private void showLoader() {
        loadingIndicator.show();
        loaderLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        loadingIndicator.hide();
        loaderLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the first page in place of whatever the list held, and on success builds a new adapter
     * and wires up paging and scroll-to-top.
     */
    private void loadVideos(String requestUrl) {
        // Clearing first makes a retry or a new view rebuild the list instead of adding a second
        // copy; the count and the requested link start again with it.
        items.clear();
        loadedCount = 0;
        currentUrl = "";
        showLoader();
        // "get" is passed as the request kind with the category parameters, while later pages use
        // "load".
        CommonUtils.sendVolleyRequest(requestUrl, "get", this.params, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                List<VideoItem> videoItems = gson.fromJson(response, new TypeToken<List<VideoItem>>() {
                }.getType());
                retryLayout.setVisibility(View.GONE);
                // Every record except the last is a video. With ads on, an ADS row goes before
                // indexes 5, 10, 15 and so on: 12 records give 11 videos, laid out as 5 videos,
                // ADS, 5 videos, ADS, 1 video, and loadedCount ends at 11.
                for (int i = 0; i < videoItems.size() - 1; i++) {
                    VideoItem item = videoItems.get(i);
                    if (adsEnabled) {
                        if (i != 0 && i % 5 == 0) {
                            items.add(new VideoItem("ADS"));
                        }
                    }
                    items.add(item);
                    loadedCount++;
                }
                // The last record is read for paging: a next link sets nextUrl and, with ads on,
                // appends one more ADS row after the videos.
                VideoItem lastItem = videoItems.get(videoItems.size() - 1);
                if (lastItem != null && lastItem.getNext() != null) {
                    if (adsEnabled) {
                        items.add(new VideoItem("ADS"));
                    }
                    // Spaces are escaped so the link can be requested as it is, so "a b" becomes
                    // "a%20b".
                    nextUrl = lastItem.getNext().replaceAll(" ", "%20");
                }
                scrollTopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                });
                // initialize adapter
                adapter = new HomeVideoAdapter(scrollTopButton, recyclerView, getActivity(), items, loadedCount, adsEnabled);
                hideLoader();
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // network load more
                adapter.setOnLoadMoreListener(new PagingListener() {
                    @Override
                    public void onLoadMore() {
                        // A null row shows right away while the one-second delay below runs, and
                        // it is removed before the real request adds its own.
                        items.add(null);
                        adapter.notifyItemInserted(items.size() - 1);
                        recyclerView.post(new Runnable() {
                            public void run() {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        items.remove(items.size() - 1);
                                        adapter.notifyItemRemoved(items.size());
                                        // The request is skipped when the last requested link
                                        // already contains nextUrl. Every string contains "", so
                                        // nothing is requested while nextUrl is still empty.
                                        if (!currentUrl.contains(nextUrl)) {
                                            loadNextPage(nextUrl);
                                        }
                                    }
                                }, 1000);
                            }
                        });
                    }

                    @Override
                    public void onRetry() {
                        // Removes the last row, which after a failed page is the ERROR entry that
                        // loadNextPage appends, then asks for nextUrl again without the duplicate
                        // check.
                        items.remove(items.size() - 1);
                        adapter.notifyItemRemoved(items.size());
                        loadNextPage(nextUrl);
                    }
                });
            }

            @Override
            public void onError() {
                retryLayout.setVisibility(View.VISIBLE);
                hideLoader();
            }
        });
    }

    /**
     * Fetches the page at requestUrl and appends it below the existing rows; it needs the adapter
     * made by loadVideos, since it sets that adapter's loading flag first.
     */
    public void loadNextPage(String requestUrl) {
        // Recorded before sending, so onLoadMore will not request this link again even if the
        // request fails.
        currentUrl = requestUrl;
        adapter.setLoading(true);
        items.add(null);
        adapter.notifyItemInserted(items.size() - 1);
        CommonUtils.sendVolleyRequest(requestUrl, "load", this.params, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                retryLayout.setVisibility(View.GONE);
                // remove last item - progress bar
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
                List<VideoItem> videoItems = gson.fromJson(response, new TypeToken<List<VideoItem>>() {
                }.getType());
                // A page of more than one record holds videos plus a trailing paging record. Ad
                // rows follow the same every-fifth rule as the first page, with the count starting
                // from 0 again on each page, and loadedCount is left unchanged.
                if (videoItems.size() != 1) {
                    for (int i = 0; i < videoItems.size() - 1; i++) {
                        VideoItem item = videoItems.get(i);
                        if (adsEnabled) {
                            if (i != 0 && i % 5 == 0) {
                                items.add(new VideoItem("ADS"));
                            }
                        }
                        items.add(item);
                    }
                    VideoItem lastItem = videoItems.get(videoItems.size() - 1);
                    if (lastItem.getNext() != null) {
                        if (adsEnabled) {
                            if (videoItems.size() > 1)
                                items.add(new VideoItem("ADS"));
                        }
                        nextUrl = lastItem.getNext().replaceAll(" ", "%20");
                    }
                } else {
                    // A single record is not a video: if it carries the error flag, the list is
                    // complete and an END row is appended; otherwise nothing is added.
                    if (videoItems.get(0).isError()) {
                        items.add(new VideoItem("END"));
                    }
                }
                adapter.notifyDataSetChanged();
                adapter.setLoading(false);
            }

            @Override
            public void onError() {
                adapter.setLoading(false);
                // Takes away the null loading row and puts an ERROR row in its place, which
                // onRetry removes later.
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
                items.add(new VideoItem("ERROR"));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
