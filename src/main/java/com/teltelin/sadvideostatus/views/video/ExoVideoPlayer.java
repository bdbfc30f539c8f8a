package com.teltelin.sadvideostatus.views.video;

import a.a.h;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.ad;
import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.r;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.i.c;
import com.google.android.exoplayer2.j.l;
import com.google.android.exoplayer2.j.m;
import com.google.android.exoplayer2.l.g;
import com.google.android.exoplayer2.u;
import com.google.android.exoplayer2.v;

public class ExoVideoPlayer extends a.a.a_2 implements g, v.a_2 {

    private String logTag = "JZExoPlayer";

    private ac player;

    private com.google.android.exoplayer2.g.j mediaSource;

    private Runnable progressRunnable;
    private Handler handler;
    /**
     * Starts at 0, so a seek to 0 is ignored until some other position has been sought.
     */
    private long lastSeekPosition = 0;
    /**
     * 50 * 1024 * 1024 = 52,428,800, passed as the factory's cacheKey argument.
     */
    private long maxCacheBytes = 50 * 1024 * 1024;
    /**
     * 2 * 1024 * 1024 = 2,097,152, passed as the factory's cacheLimit argument.
     */
    private long bufferBytes = 2 * 1024 * 1024;

    @Override
    public void a() {
        player.a(true);
    }


    /**
     * Must run before a(), c(), a(long) and a(Surface), which use player with no null check.
     */
    @Override
    public void b() {
        Log.e(logTag, "prepare");
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        handler = new Handler();
        Context context = h.c().getContext();
        player = h_2.a(
                new e_2(context),
                new c(new com.google.android.exoplayer2.i.a_2.a_3(new m())),
                new c_2(
                        new l(true, 65536),
                        1000 * 360,
                        1000 * 600,
                        1000,
                        5000,
                        -1,
                        false));

        com.teltelin.sadvideostatus.views.video.CacheDataSourceFactory dataSourceFactory = new com.teltelin.sadvideostatus.views.video
                .CacheDataSourceFactory(context, maxCacheBytes, bufferBytes);
        // ".m3u8" anywhere in the string, query included, selects the HLS path; any other URL
        // takes the other factory.
        String videoUrl = a_5.toString();
        if (videoUrl.contains(".m3u8")) {
            mediaSource = buildHlsSource(videoUrl, dataSourceFactory);
        } else {
            mediaSource = new com.google.android.exoplayer2.g.h.c(dataSourceFactory).a(Uri.parse(videoUrl));
        }


        player.a((g) this);
        player.a((v.a_2) this);
        player.a(mediaSource);
        player.a(true);
        // b[1] is read only when b has two or more elements; it must then be a Boolean, and a null
        // throws on unboxing.
        if (b.length > 1) {
            boolean looping = (Boolean) b[1];
            if (looping) {
                player.a(1);
            } else {
                player.a(0);
            }
        }
        progressRunnable = new BufferProgressPoller();
        handler.post(progressRunnable);
    }

    private com.google.android.exoplayer2.g.c.j buildHlsSource(String url, com.google.android.exoplayer2.j.h.a_2 dataSourceFactory) {
        return new com.google.android.exoplayer2.g.c.j.a_2(dataSourceFactory)
                .a(Uri.parse(url), handler, null);
    }


    /**
     * Width and height are stored before the post, so the posted call sees both; h.c() may be gone
     * by then and is checked.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        a.a.b_2.a().g = width;
        a.a.b_2.a().h_3 = height;
        a.a.b_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null)
                    h.c().s();
            }
        });
    }

    @Override
    public void onRenderedFirstFrame() {
        Log.e(logTag, "onRenderedFirstFrame");
    }

    // Reports the buffered percentage every 300 ms until fully buffered.
    private class BufferProgressPoller implements Runnable {
        @Override
        public void run() {
            // Read on handler's thread and handed to k's thread as a final copy.
            final int bufferedPercentage =  player.j();
            a.a.b_2.a().k.post(new Runnable() {
                @Override
                public void run() {
                if(h.c()!=null)
                    h.c().setBufferProgress(bufferedPercentage);
                }
            });
            // Stops rescheduling at 100; state 2 posts the poller again, and posting while a run
            // is pending starts a second chain until 100 is reached.
            if (bufferedPercentage < 100) {
                handler.postDelayed(progressRunnable,300);
            } else {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    @Override
    public void h() {
        a.a.b_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null)
                    h.c().B();
            }
        });
    }

    @Override
    public void b(int playbackState) {


    }

    @Override
    public void c(int shuffleModeEnabled) {

    }

    @Override
    public void c() {
        player.a(false);
    }

    @Override
    public void a(long time) {
        // A seek to the same position as the last one is skipped; h.c() is not null-checked here,
        // unlike in the posted callbacks.
        if (time != lastSeekPosition) {
            player.a(time);
            lastSeekPosition = time;
            h.c().p=time;
        }
    }

    /**
     * Tolerates a null player and handler, so it may run before b(); it also drops pending poller
     * runs.
     */
    @Override
    public void d() {
        if (player != null)
            player.d();
        if (handler != null)
            handler.removeCallbacks(progressRunnable);
    }

    @Override
    public long e() {
        if (player != null)
            return player.h();
        else return 0;
    }

    @Override
    public long f() {
        if (player != null)
            return player.g();
        else return 0;
    }

    @Override
    public void a(Surface surface) {
        player.a(surface);
        Log.e(logTag, "setSurface");
    }

    @Override
    public void a(ad timeline, Object manifest, int reason) {
        Log.e(logTag, "onTimelineChanged");
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.e(logTag, "onLoadingChanged");
    }


    /**
     * Handled on k's thread; only states 2, 3 and 4 act, and 3 calls d() only while playWhenReady
     * is true.
     */
    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        a.a.b_2.a().k.post(new Runnable() {

            @Override
            public void run() {
                if (h.c() != null)
                    switch (playbackState) {
                        case 2:
                            handler.post(progressRunnable);
                            break;
                        case 3:
                            if (playWhenReady) {
                                h.c().d();
                            }
                            break;
                        case 4:
                            h.c().l();
                            break;
                        default:
                            break;
                    }
            }
        });
    }

    @Override
    public void onPlaybackParametersChanged(u playbackParameters) {

    }


    /**
     * Every error is reported the same way, as b(1000, 1000), whatever its cause.
     */
    @Override
    public void onPlayerError(f_2 error) {
        a.a.b_2.a().k.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null)
                    h.c().b(1000,1000);
            }
        });

    }

    @Override
    public void onTracksChanged(r trackGroups, com.google.android.exoplayer2.i.g trackSelections) {

    }


}
