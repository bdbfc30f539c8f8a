/*
 * Shows two entries that open FeatureVideo, plus one native ad slot. Both entries start
 * FeatureVideo with the same "title" and "event" extra keys and differ only in their values.
 * onCreateView also builds an AdLoader for the ad unit in R.string.native_adv, with one listener
 * for app-install ads and one for content ads. Whichever format loads is inflated into its own
 * layout and its assets are bound to the ad view. The result then replaces whatever adContainer
 * holds, and the AdListener sets the container visible once an ad has loaded.
 */
package com.teltelin.sadvideostatus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.teltelin.sadvideostatus.activity.FeatureVideo;

import java.util.List;

public class LibraryFragment extends Fragment {
    /**
     * Both entries lead to the same activity; only the extras they send differ.
     */
    private LinearLayout downloadLayout, watchLayout;
    private FrameLayout adContainer;

    public static LibraryFragment newInstance() {
        LibraryFragment fragment = new LibraryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity's inflater rather than the one passed in. The container only supplies
        // layout parameters because attachToRoot is false.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_library, container, false);
        // Final so the ad callbacks, which run after this method has returned, can inflate the ad
        // layouts with it.
        final LayoutInflater inflaterLayout = getLayoutInflater();
        downloadLayout = (LinearLayout) view.findViewById(R.id.ll_download);
        watchLayout = (LinearLayout) view.findViewById(R.id.ll_watch);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "title" and "event" are the only data passed; the watch entry below sends the
                // same keys with other values.
                Intent openFeatures = new Intent(getActivity(), FeatureVideo.class);
                openFeatures.putExtra("title", "Download Videos");
                openFeatures.putExtra("event", "download");
                startActivity(openFeatures);
            }
        });

        watchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openFeatures = new Intent(getActivity(), FeatureVideo.class);
                openFeatures.putExtra("title", "Watch Videos");
                openFeatures.putExtra("event", "watch");
                startActivity(openFeatures);
            }
        });
        adContainer = view.findViewById(R.id.nativeAds);
        // getActivity() is used for both the context and the ad unit string, which is fine while
        // the fragment is creating its view.
        AdLoader.Builder adBuilder = new AdLoader.Builder(getActivity(), getActivity().getString(R.string.native_adv));
        adBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Inflated without a parent, so it joins the view hierarchy only when it is added
                // to adContainer at the end.
                FrameLayout adInstallView = (FrameLayout) inflaterLayout.inflate(R.layout.native_install_ads, null);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) adInstallView.findViewById(R.id.adInstall);
                ImageView adImageView = (ImageView) adInstallView.findViewById(R.id.nv_adImage);
                MediaView adMediaView = (MediaView) adInstallView.findViewById(R.id.nv_adMedia);
                ImageView adIcon = (ImageView) adInstallView.findViewById(R.id.nv_adLogo);
                TextView adHeadline = (TextView) adInstallView.findViewById(R.id.nv_adHeadLine);
                TextView adBody = (TextView) adInstallView.findViewById(R.id.nv_adBody);
                Button adActionButton = (Button) adInstallView.findViewById(R.id.nv_adAction);
                // A video ad plays in the MediaView, which must be registered with the ad view.
                // Other ads show their first image in the ImageView, and an ad with no images
                // leaves that view empty.
                if (ad.getVideoController().hasVideoContent()) {
                    adMediaView.setVisibility(View.VISIBLE);
                    adImageView.setVisibility(View.GONE);
                    adView.setMediaView(adMediaView);
                } else {
                    adMediaView.setVisibility(View.GONE);
                    adImageView.setVisibility(View.VISIBLE);
                    List<NativeAd.Image> adImages = ad.getImages();
                    if (adImages.size() > 0) {
                        adImageView.setImageDrawable(adImages.get(0).getDrawable());
                    }
                }
                // Registering each asset view with the ad view lets the SDK handle clicks and
                // impressions on it. setNativeAd comes after every view is registered and filled.
                adView.setIconView(adIcon);
                adView.setHeadlineView(adHeadline);
                adView.setBodyView(adBody);
                adView.setCallToActionView(adActionButton);
                adIcon.setImageDrawable(ad.getIcon().getDrawable());
                adHeadline.setText(ad.getHeadline());
                adBody.setText(ad.getBody());
                adActionButton.setText(ad.getCallToAction());
                adView.setNativeAd(ad);
                // Clearing first keeps at most one ad in the container, so a later load replaces
                // the earlier ad.
                adContainer.removeAllViews();
                adContainer.addView(adInstallView);
            }
        });

        // Binds content ads the same way as app-install ads. The content layout has no icon view,
        // so only the headline, body and call-to-action are registered.
        adBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                FrameLayout adContentView = (FrameLayout) inflaterLayout.inflate(R.layout.native_content_ads, null);
                NativeContentAdView adView = (NativeContentAdView) adContentView.findViewById(R.id.adContent);
                ImageView adImageView = (ImageView) adContentView.findViewById(R.id.nv_adImage);
                MediaView adMediaView = (MediaView) adContentView.findViewById(R.id.nv_adMedia);
                TextView adHeadline = (TextView) adContentView.findViewById(R.id.nv_adHeadLine);
                TextView adBody = (TextView) adContentView.findViewById(R.id.nv_adBody);
                Button adActionButton = (Button) adContentView.findViewById(R.id.nv_adAction);
                if (ad.getVideoController().hasVideoContent()) {
                    adMediaView.setVisibility(View.VISIBLE);
                    adImageView.setVisibility(View.GONE);
                    adView.setMediaView(adMediaView);
                } else {
                    adMediaView.setVisibility(View.GONE);
                    adImageView.setVisibility(View.VISIBLE);
                    List<NativeAd.Image> adImages = ad.getImages();
                    if (adImages.size() > 0) {
                        adImageView.setImageDrawable(adImages.get(0).getDrawable());
                    }
                }

                adView.setHeadlineView(adHeadline);
                adView.setBodyView(adBody);
                adView.setCallToActionView(adActionButton);
                adHeadline.setText(ad.getHeadline());
                adBody.setText(ad.getBody());
                adActionButton.setText(ad.getCallToAction());
                adView.setNativeAd(ad);
                adContainer.removeAllViews();
                adContainer.addView(adContentView);
            }
        });
        // Only onAdLoaded is overridden. After a failed load the container keeps the visibility
        // set in the layout.
        adBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        // The builder's listeners are fixed when build() is called, so all of them must be added
        // before this line.
        AdLoader nativeAd=adBuilder.build();
        // The request marks one device as a test device; other devices get live ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        nativeAd.loadAd(adRequest);
        return view;
    }
}
