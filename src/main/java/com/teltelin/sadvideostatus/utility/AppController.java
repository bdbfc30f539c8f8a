/*
 * Application entry point that sets up the app's shared services once per process and keeps them
 * in static fields. onCreate loads the native library before asking it for the request token, then
 * starts crash reporting, the video player backend, push notifications, fonts, preferences, the
 * crypto helper and the favourites store, and creates one interstitial ad. Static helpers serve
 * that ad, a lazily built Volley queue and a lazily built media cache. The push callbacks send a
 * tapped notification to a video screen or to the main screen.
 */
package com.teltelin.sadvideostatus.utility;

import cn.jzvd.JZVideoPlayer;

import android.app.Application;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.activity.MainActivity;
import com.teltelin.sadvideostatus.activity.VideoScreen;
import com.teltelin.sadvideostatus.adapter.VideoFavoritesDb;
import com.teltelin.sadvideostatus.c.AdCallback;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.views.video.ExoVideoPlayer;

import java.io.File;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppController extends Application implements OneSignal.NotificationOpenedHandler, OneSignal.NotificationReceivedHandler {
    /**
     * Set from getPackageName() in onCreate and null before that.
     */
    public static String packageName;
    /**
     * The running Application, stored in onCreate; getInstance and getMediaCache depend on it.
     */
    private static AppController instance;
    /**
     * Created by the first getMediaCache call and reused after that.
     */
    private static SimpleCache mediaCache;
    private static InterstitialAd interstitialAd;
    private RequestQueue requestQueue;

    /**
     * Implemented in the native library loaded in onCreate; calling it before System.loadLibrary
     * throws UnsatisfiedLinkError.
     */
    public static native String getCode();

    @Override
    public void onCreate() {
        super.onCreate();
        packageName = getPackageName();
        Fabric.with(this, new Crashlytics());
        VolleyLog.DEBUG = false;
        // This must come before the getCode() call below, which is implemented in this library.
        System.loadLibrary("media");
        JZVideoPlayer.setMediaInterface(new ExoVideoPlayer());
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(this)
                .setNotificationOpenedHandler(this)
                .init();
        instance = this;
        CalligraphyConfig.initDefault(new CalligraphyConfig
                .Builder()
                .setDefaultFontPath("fonts/nova.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        // PrefsManager and CryptoManager keep the application as their context, and their
        // getInstance methods return null until these lines run.
        PrefsManager.init(this);
        CryptoManager.init(this);
        // The token comes from native code, and its expiry is computed right after so both are set
        // together.
        CommonUtils.token = getCode();
        CommonUtils.tokenExpiry = CommonUtils.getNextTokenExpiry();
        VideoFavoritesDb.init(this);
        // One interstitial is shared across the app and both ad helpers act on it, so neither may
        // run before onCreate.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
    }

    /**
     * Starts loading the shared interstitial; showInterstitial shows it only once it reports
     * loaded.
     */
    public static void loadInterstitial() {
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        interstitialAd.loadAd(request);
    }

    /**
     * If an ad is ready, it is shown and the callback waits for it to close; if not, the callback
     * runs at once. The listener is replaced on every call, so a close reaches only the latest
     * call's callback, after an optional reload.
     */
    public static void showInterstitial(final boolean reload, final AdCallback callback) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            callback.onFinished();
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (reload) {
                    loadInterstitial();
                }
                callback.onFinished();
                super.onAdClosed();
            }
        });
    }


    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Builds the Volley queue from the application context on first use, then reuses it.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Requests queued this way get a 2500 ms timeout and one retry; with a backoff multiplier of
     * 1.0, the retry waits up to 2500 + 2500 × 1.0 = 5000 ms.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setRetryPolicy(new DefaultRetryPolicy(
                2500,
                1,
                1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Keeps the request's own retry policy.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Acts only on a plain open of a notification that has a payload. Without extra data it opens
     * the main screen; with data, the "type" value decides what happens, and a missing JSON key is
     * printed and ignored.
     */
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data;
        OSNotificationAction.ActionType actionType = result.action.type;
        OSNotificationPayload payload = result.notification.payload;
        if (payload != null) {
            data = payload.additionalData;
            if (actionType == OSNotificationAction.ActionType.Opened) {
                if (data != null) {
                    try {
                        String type = data.getString("type");
                        // Only the "image" type acts; any other type does nothing.
                        switch (type) {
                            case "image":
                                // NOTIFICATION IMAGE
                                String imageUrl = data.getString("url");
                                if (!imageUrl.isEmpty()) {
                                    String id = data.getString("id");
                                    VideoItem item = new VideoItem("");
                                    item.setId(id);
                                    item.setUrl(imageUrl);
                                    item.setTitle(payload.title);
                                    // The view count shown for this item is a random number from 0
                                    // to 49,999.
                                    item.setViews(String.valueOf(new Random().nextInt(50000)));
                                    Intent videoIntent = new Intent(getApplicationContext(), VideoScreen.class);
                                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is
                                    // started from the application context rather than from an
                                    // activity.
                                    videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    // VideoItem is Serializable, so it can travel as this extra.
                                    videoIntent.putExtra("data", item);
                                    videoIntent.putExtra("flag", "notif");
                                    startActivity(videoIntent);
                                } else {
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
            }
        }

    }

    /**
     * Received notifications need no handling here, because in-focus display is set in onCreate.
     */
    @Override
    public void notificationReceived(OSNotification result) {
    }

    /**
     * maxBytes takes effect only on the first call, which creates the cache in a media folder
     * under the app's cache directory. Later calls return that cache whatever size they pass, so a
     * first call with 100 MB fixes the limit at 100 MB.
     */
    public static SimpleCache getMediaCache(long maxBytes) {
        if (mediaCache == null) {
            mediaCache = new SimpleCache(new File(instance.getCacheDir(), "media"), new LeastRecentlyUsedCacheEvictor(maxBytes));
        }
        return mediaCache;
    }
}
