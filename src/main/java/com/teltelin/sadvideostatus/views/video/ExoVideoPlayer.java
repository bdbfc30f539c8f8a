package com.teltelin.sadvideostatus.views.video;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

public class ExoVideoPlayer extends JZMediaInterface implements VideoListener, Player.EventListener {

    private String logTag = "JZExoPlayer";

    private SimpleExoPlayer player;

    private MediaSource mediaSource;

    private Runnable progressRunnable;
    private Handler handler;
    /**
     * Starts at 0, so a seek to 0 is ignored until some other position has been sought.
     */
    private long lastSeekPosition = 0;
    /**
     * 50 * 1024 * 1024 = 52,428,800, passed as the factory's maxCacheSize argument.
     */
    private long maxCacheBytes = 50 * 1024 * 1024;
    /**
     * 2 * 1024 * 1024 = 2,097,152, passed as the factory's maxFileSize argument.
     */
    private long maxFileBytes = 2 * 1024 * 1024;

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }


    /**
     * Must run before start(), pause(), seekTo(long) and setSurface(Surface), which use player
     * with no null check.
     */
    @Override
    public void prepare() {
        Log.e(logTag, "prepare");
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        handler = new Handler();
        Context context = JZVideoPlayerManager.getCurrentJzvd().getContext();
        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context))
                .setTrackSelector(new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()))
                .setLoadControl(new DefaultLoadControl.Builder()
                        .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                        .setBufferDurationsMs(1000 * 360, 1000 * 600, 1000, 5000)
                        .setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(false)
                        .build())
                .build();
        // JiaoZi calls the player from its media thread and from the main thread.
        player.setThrowsWhenUsingWrongThread(false);

        CacheDataSourceFactory dataSourceFactory = new CacheDataSourceFactory(context, maxCacheBytes, maxFileBytes);
        // ".m3u8" anywhere in the string, query included, selects the HLS path; any other URL
        // takes the other factory.
        String videoUrl = currentDataSource.toString();
        if (videoUrl.contains(".m3u8")) {
            mediaSource = buildHlsSource(videoUrl, dataSourceFactory);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
        }


        player.addVideoListener(this);
        player.addListener(this);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // dataSourceObjects[1] is read only when it has two or more elements; it must then be a
        // Boolean, and a null throws on unboxing.
        if (dataSourceObjects.length > 1) {
            boolean looping = (Boolean) dataSourceObjects[1];
            if (looping) {
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
            } else {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        }
        progressRunnable = new BufferProgressPoller();
        handler.post(progressRunnable);
    }

    private HlsMediaSource buildHlsSource(String url, DataSource.Factory dataSourceFactory) {
        return new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(url));
    }


    /**
     * Width and height are stored before the post, so the posted call sees both; the current
     * player may be gone by then and is checked.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null)
                    JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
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
            // Read on handler's thread and handed to the main thread as a final copy.
            final int bufferedPercentage =  player.getBufferedPercentage();
            JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                if(JZVideoPlayerManager.getCurrentJzvd()!=null)
                    JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(bufferedPercentage);
                }
            });
            // Stops rescheduling at 100; buffering posts the poller again, and posting while a run
            // is pending starts a second chain until 100 is reached.
            if (bufferedPercentage < 100) {
                handler.postDelayed(progressRunnable,300);
            } else {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    @Override
    public void onSeekProcessed() {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null)
                    JZVideoPlayerManager.getCurrentJzvd().onSeekComplete();
            }
        });
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {


    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume);
    }

    @Override
    public void seekTo(long time) {
        // A seek to the same position as the last one is skipped; the current player is not
        // null-checked here, unlike in the posted callbacks.
        if (time != lastSeekPosition) {
            player.seekTo(time);
            lastSeekPosition = time;
            JZVideoPlayerManager.getCurrentJzvd().seekToInAdvance=time;
        }
    }

    /**
     * Tolerates a null player and handler, so it may run before prepare(); it also drops pending poller
     * runs.
     */
    @Override
    public void release() {
        if (player != null)
            player.release();
        if (handler != null)
            handler.removeCallbacks(progressRunnable);
    }

    @Override
    public long getCurrentPosition() {
        if (player != null)
            return player.getCurrentPosition();
        else return 0;
    }

    @Override
    public long getDuration() {
        if (player != null)
            return player.getDuration();
        else return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
        Log.e(logTag, "setSurface");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Log.e(logTag, "onTimelineChanged");
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.e(logTag, "onLoadingChanged");
    }


    /**
     * Handled on the main thread; only buffering, ready and ended act, and ready calls onPrepared()
     * only while playWhenReady is true.
     */
    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null)
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            handler.post(progressRunnable);
                            break;
                        case Player.STATE_READY:
                            if (playWhenReady) {
                                JZVideoPlayerManager.getCurrentJzvd().onPrepared();
                            }
                            break;
                        case Player.STATE_ENDED:
                            JZVideoPlayerManager.getCurrentJzvd().onAutoCompletion();
                            break;
                        default:
                            break;
                    }
            }
        });
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }


    /**
     * Every error is reported the same way, as onError(1000, 1000), whatever its cause.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null)
                    JZVideoPlayerManager.getCurrentJzvd().onError(1000,1000);
            }
        });

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }


}
