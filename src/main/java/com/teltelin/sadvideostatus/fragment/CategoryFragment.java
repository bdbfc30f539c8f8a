/*
 * Shows the video categories fetched from the server in a vertical RecyclerView. onCreateView
 * binds the views and starts loadCategories. loadCategories shows the loader and sends a request
 * tagged "category" to the address decrypted from CommonUtils.hexKeyPrimary. On success it parses
 * the JSON array with Gson, reads the ads flag from the last entry, copies the other entries into
 * categories and installs a new VideoCategoryAdapter. On error it shows the tap-to-retry layout,
 * which calls loadCategories again, and the loader is hidden in both cases.
 */
package com.teltelin.sadvideostatus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.teltelin.sadvideostatus.adapter.VideoCategoryAdapter;
import com.teltelin.sadvideostatus.c.ResponseListener;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.utility.CommonUtils;
import com.teltelin.sadvideostatus.utility.CryptoManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends Fragment {
    /**
     * Each successful response rebuilds this list. Every new adapter is given the whole list.
     */
    List<VideoItem> categories = new ArrayList<VideoItem>();
    /**
     * Passed to each new VideoCategoryAdapter; it is set only from the flag entry of a response.
     */
    private boolean showAds;
    LinearLayout retryLayout;
    RecyclerView recyclerView;
    RelativeLayout noMoreLayout,loaderLayout;
    AVLoadingIndicatorView loadingIndicator;

    /**
     * Takes no arguments, since the fragment reads nothing from a Bundle.
     */
    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_activity, container, false);
        retryLayout = (LinearLayout) v.findViewById(R.id.tapToretrying);
        noMoreLayout= (RelativeLayout) v.findViewById(R.id.no_more_data);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loaderLayout=(RelativeLayout)v.findViewById(R.id.loader);
        loadingIndicator = v.findViewById(R.id.loading);

        // The views must be bound before this call, because both callbacks use retryLayout,
        // recyclerView and the loader.
        loadCategories();
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories();
            }
        });
        return v;
    }

    private void showLoading() {
        loadingIndicator.show();
        loaderLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingIndicator.hide();
        loaderLayout.setVisibility(View.GONE);
    }
    /**
     * Each call sends a fresh request, so a retry tap during a pending load sends a second one;
     * whichever response arrives last installs its adapter.
     */
    private void loadCategories() {
        showLoading();
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("tag", "category");
        CommonUtils.sendVolleyRequest(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary), "category", requestMap, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                // Hidden first so that a success after a failed attempt clears the retry prompt.
                retryLayout.setVisibility(View.GONE);
                // The anonymous TypeToken subclass keeps the generic List<VideoItem> type, which
                // Gson needs to build VideoItem elements rather than maps.
                Type itemType = new TypeToken<List<VideoItem>>() {
                }.getType();
                List<VideoItem> data = gson.fromJson(response, itemType);
                // the last entry only carries the flag, it is not a category
                VideoItem flagEntry = data.get(data.size() - 1);
                // When the flag entry has no ad value, showAds keeps its previous value, which
                // starts as false. parseBoolean gives true only for "true", in any case.
                if (flagEntry.getAd() != null) {
                    showAds = Boolean.parseBoolean(flagEntry.getAd());
                }
                categories.clear();
                // Stops before the last index so the flag entry is left out. For a response of 5
                // entries, indices 0 to 3 become categories.
                for (int i = 0; i < data.size() - 1; i++) {
                    VideoItem category = data.get(i);
                    categories.add(category);
                }
                // A new adapter is built on every success instead of the old one being refreshed.
                VideoCategoryAdapter videoCategoryAdapter = new VideoCategoryAdapter(getActivity(), categories, showAds);
                recyclerView.setAdapter(videoCategoryAdapter);
                hideLoading();
            }

            @Override
            public void onError() {
                retryLayout.setVisibility(View.VISIBLE);
                hideLoading();
            }
        });
    }
}
