/*
 * Feeds a RecyclerView with the home video list, where each element decides its row kind. A null
 * element shows a loading row, and an element's type string selects an ad, error or end row;
 * anything else is a video row. The constructor adds a scroll listener that asks PagingListener
 * for the next page and shows or hides the floating button. After each request the loading flag
 * stays true until setLoading(false) is called, so no further page is requested before then.
 * Tapping a video row opens VideoScreen with that item and the showAds flag.
 */
package com.teltelin.sadvideostatus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.activity.VideoScreen;
import com.teltelin.sadvideostatus.c.PagingListener;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.utility.CommonUtils;

import java.util.List;

public class HomeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every adapter instance; it is set to the tapped row's bind
     * position right before VideoScreen is started.
     */
    public static int clickedPosition;

    private List<VideoItem> videos;
    private Activity activity;
    /**
     * Only forwarded to VideoScreen as the "ad" extra; ad rows are still created for ADS elements
     * whatever its value.
     */
    private boolean showAds;

    /**
     * Blocks repeated page requests while one is pending: the scroll listener sets it after
     * calling onLoadMore, and only setLoading clears it.
     */
    private boolean loading;
    private PagingListener loadMoreListener;
    private int lastVisibleItem, totalItems;
    /**
     * How many rows before the end the next page is requested.
     */
    private int loadThreshold;

    /**
     * Constant variables, which lets onCreateViewHolder switch on them.
     */
    private final int typeVideo = 0;
    private final int typeLoading = 1;
    private final int typeError = 2;
    private final int typeEnd = 3;
    private final int typeAds = 4;

    private boolean started = true;


    public HomeVideoAdapter(final FloatingActionButton fab, RecyclerView recyclerView, Activity activity,
                            List<VideoItem> videos, int threshold, boolean showAds) {
        this.activity = activity;
        this.videos = videos;
        this.loadThreshold = threshold;
        this.showAds = showAds;

        // The RecyclerView must already have a LinearLayoutManager attached; it is read once here
        // and the listener keeps using that instance.
        final LinearLayoutManager layoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItems = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and a threshold of 5, reaching last visible position 15
                // gives 20 <= 20 and requests a page, while position 14 gives 20 <= 19 and does
                // nothing. loading is set even when no listener is registered, so requests stay
                // blocked until setLoading(false).
                if (!loading && totalItems <= (lastVisibleItem + loadThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
                // show the FAB only once the list is scrolled past the first ten items
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
                // which also falls into this branch and hides the button.
                if (firstVisibleItem < 10) {
                    fab.setVisibility(View.GONE);
                } else {
                    fab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The listener gets onLoadMore from scrolling and onRetry from a tap on the error row.
     */
    public void setOnLoadMoreListener(PagingListener pagingListener) {
        this.loadMoreListener = pagingListener;
    }

    /**
     * The checks run in order and use contains. A type holding both "ADS" and "ERROR" therefore
     * becomes an ad row, matching is case-sensitive, and a type such as "ADS_2" also counts as an
     * ad. A null type, or one matching none of the three, gives a video row.
     */
    @Override
    public int getItemViewType(int position) {
        if (videos.get(position) == null) {
            return typeLoading;
        }

        if (videos.get(position).getType() == null) {
            return typeVideo;
        }

        if (videos.get(position).getType().contains("ADS")) {
            return typeAds;
        }

        if (videos.get(position).getType().contains("ERROR")) {
            return typeError;
        }

        if (videos.get(position).getType().contains("END")) {
            return typeEnd;
        }

        return typeVideo;
    }

    /**
     * Each view type inflates its own layout; the default branch returns null, which
     * getItemViewType never leads to because it only returns the five constants.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case typeVideo:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row,
                        parent, false);
                return new VideoItemViewHolder(view);
            case typeLoading:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .loading_row, parent, false);
                return new LoadingViewHolder(loadingView);
            case typeError:
                View errorView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .error_onload, parent, false);
                return new ErrorViewHolder(errorView);
            case typeEnd:
                View endView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .end_row, parent, false);
                return new EndViewHolder(endView);
            case typeAds:
                View adsView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .ads_row, parent, false);
                return new AdViewHolder(adsView);
            default:
                return null;
        }
    }

    /**
     * Only video and loading rows are bound per position. Error, end and ad rows are set up
     * entirely in their holder constructors, so a recycled ad holder keeps the ad it already
     * loaded.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VideoItemViewHolder) {

            final VideoItem video = videos.get(position);
            final VideoItemViewHolder videoItemViewHolder = (VideoItemViewHolder) holder;

            // The splash shows only on position 0 when that item has a feature value; the else
            // branch resets recycled holders that showed it before.
            if (position == 0 && video.getFeature() != null) {
                videoItemViewHolder.splash.setVisibility(View.VISIBLE);
            } else {
                videoItemViewHolder.splash.setVisibility(View.GONE);
            }

            Glide.with(activity).load(video.getThumb()).into(videoItemViewHolder.thumbnail);
            videoItemViewHolder.title.setText(video.getTitle());

            // Long.valueOf throws NumberFormatException for a null or non-numeric views string, so
            // each video element needs digits there.
            String views = String.format("%s Views",
                    CommonUtils.formatNumber(Long.valueOf(video.getViews())));
            videoItemViewHolder.views.setText(views);

            if (videos.size() > 0) {

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured when the row was bound; it is used both for
                        // clickedPosition and to read the item back from the list at click time.
                        clickedPosition = position;
                        VideoItem currentVideo = videos.get(position);
                        Intent videoIntent = new Intent(activity, VideoScreen.class);
                        videoIntent.putExtra("data", currentVideo);
                        videoIntent.putExtra("ad", showAds);
                        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(videoIntent);
                    }
                });
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Child views are found once per inflated row and reused on every bind.
     */
    private class VideoItemViewHolder extends RecyclerView.ViewHolder {
        ImageView splash;
        ImageView thumbnail;
        TextView title;
        TextView views;

        VideoItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
            title = (TextView) itemView.findViewById(R.id.tv_video_title);
            views = (TextView) itemView.findViewById(R.id.tv_video_views);
            splash = (ImageView) itemView.findViewById(R.id.iv_splash);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The retry listener is attached once when the holder is created and reads loadMoreListener at
     * click time, so a listener set afterwards still receives onRetry.
     */
    private class ErrorViewHolder extends RecyclerView.ViewHolder {
        LinearLayout retryLayout;

        ErrorViewHolder(View v) {
            super(v);
            retryLayout = (LinearLayout) v.findViewById(R.id.error_onload);
            retryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onRetry();
                    }
                }
            });
        }
    }

    private class EndViewHolder extends RecyclerView.ViewHolder {

        EndViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Each holder starts its own ad request in the constructor, not on bind, so a new request is
     * made only when RecyclerView creates another ad holder. Whichever ad loads replaces the
     * contents of adContainer.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        AdLoader.Builder adLoaderBuilder;
        LinearLayout adContainer;

        AdViewHolder(View v) {

            super(v);
            adContainer = (LinearLayout) v.findViewById(R.id.nativeAds);
            // The ad unit id is read from the native_adv string resource.
            adLoaderBuilder = new AdLoader.Builder(activity, activity.getString(R.string
                    .native_adv));
            adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd
                    .OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    // With a null root the attach flag has no effect, so the inflated CardView
                    // itself is returned and can be added to adContainer below.
                    CardView cardView = (CardView) activity.getLayoutInflater()
                            .inflate(R.layout.native_install_ads, null, true);
                    NativeAppInstallAdView installAdView = (NativeAppInstallAdView) cardView
                            .findViewById(R.id.adInstall);
                    ImageView adImage = (ImageView) cardView.findViewById(R.id.nv_adImage);
                    MediaView adMedia = (MediaView) cardView.findViewById(R.id.nv_adMedia);
                    ImageView adLogo = (ImageView) cardView.findViewById(R.id.nv_adLogo);
                    TextView adHeadline = (TextView) cardView.findViewById(R.id.nv_adHeadLine);
                    TextView adBody = (TextView) cardView.findViewById(R.id.nv_adBody);
                    Button adAction = (Button) cardView.findViewById(R.id.nv_adAction);

                    // Video ads register the MediaView with the ad view. Other ads show their
                    // first listed image, and an empty image list leaves the ImageView visible
                    // with whatever the layout gives it.
                    if (nativeAppInstallAd.getVideoController().hasVideoContent()) {
                        adMedia.setVisibility(View.VISIBLE);
                        adImage.setVisibility(View.GONE);
                        installAdView.setMediaView(adMedia);
                    } else {
                        adMedia.setVisibility(View.GONE);
                        adImage.setVisibility(View.VISIBLE);
                        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                        if (images.size() > 0)
                            adImage.setImageDrawable(images.get(0).getDrawable());
                    }

                    installAdView.setIconView(adLogo);
                    installAdView.setHeadlineView(adHeadline);
                    installAdView.setBodyView(adBody);
                    installAdView.setCallToActionView(adAction);

                    adLogo.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                    adHeadline.setText(nativeAppInstallAd.getHeadline());
                    adBody.setText(nativeAppInstallAd.getBody());
                    adAction.setText(nativeAppInstallAd.getCallToAction());
                    installAdView.setNativeAd(nativeAppInstallAd);
                    // Clearing first makes a later ad replace the previous one instead of stacking
                    // under it.
                    adContainer.removeAllViews();
                    adContainer.addView(cardView);
                }
            });

            // Same steps as the install-ad listener, using the content-ad layout, which has no
            // icon view.
            adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    CardView cardViewContent = (CardView) activity.getLayoutInflater()
                            .inflate(R.layout.native_content_ads, null);
                    NativeContentAdView contentAdView = (NativeContentAdView) cardViewContent
                            .findViewById(R.id.adContent);
                    ImageView adImage = (ImageView) cardViewContent
                            .findViewById(R.id.nv_adImage);
                    MediaView adMedia = (MediaView) cardViewContent.findViewById(R.id.nv_adMedia);
                    TextView contentHeadLine = (TextView) cardViewContent
                            .findViewById(R.id.nv_adHeadLine);
                    TextView contentBody = (TextView) cardViewContent.findViewById(R.id.nv_adBody);
                    Button contentAction = (Button) cardViewContent.findViewById(R.id.nv_adAction);


                    if (nativeContentAd.getVideoController().hasVideoContent()) {
                        adMedia.setVisibility(View.VISIBLE);
                        adImage.setVisibility(View.GONE);
                        contentAdView.setMediaView(adMedia);
                    } else {
                        adMedia.setVisibility(View.GONE);
                        adImage.setVisibility(View.VISIBLE);
                        List<NativeAd.Image> images = nativeContentAd.getImages();
                        if (images.size() > 0)
                            adImage.setImageDrawable(images.get(0).getDrawable());
                    }

                    contentAdView.setHeadlineView(contentHeadLine);
                    contentAdView.setBodyView(contentBody);
                    contentAdView.setCallToActionView(contentAction);

                    contentHeadLine.setText(nativeContentAd.getHeadline());
                    contentBody.setText(nativeContentAd.getBody());
                    contentAction.setText(nativeContentAd.getCallToAction());

                    contentAdView.setNativeAd(nativeContentAd);

                    adContainer.removeAllViews();
                    adContainer.addView(cardViewContent);
                }
            });

            // The container becomes visible only after an ad loads; if loading fails, its
            // visibility stays as the layout set it.
            adLoaderBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });

            AdLoader adLoader = adLoaderBuilder.build();
            AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adLoader.loadAd(request);
        }
    }

    /**
     * Passing false re-enables page requests from the scroll listener; passing true blocks them.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
