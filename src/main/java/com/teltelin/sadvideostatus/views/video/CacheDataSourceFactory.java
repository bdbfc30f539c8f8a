package com.teltelin.sadvideostatus.views.video;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.utility.AppController;

/**
 * Helper implementation of {@link DataSource.Factory} that attaches the app's media cache to an underlying
 * data source factory.
 */
public class CacheDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DefaultDataSourceFactory dataSourceFactory;

    /**
     * The media cache's size limit, given to AppController.getMediaCache; ExoVideoPlayer passes
     * 50 * 1024 * 1024 here and 2 * 1024 * 1024 as maxFileSize.
     */
    private final long maxCacheSize;
    private final long maxFileSize;

    CacheDataSourceFactory(
            Context context,
            long maxCacheSize,
            long maxFileSize) {
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        // The user agent and bandwidth meter are built once and shared by every source this
        // factory creates.
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory =
                new DefaultDataSourceFactory(
                        this.context,
                        bandwidthMeter,
                        new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    /**
     * Each call builds a new source, but all of them share the one media cache.
     */
    @Override
    public DataSource createDataSource() {
        Cache cache = AppController.getMediaCache(maxCacheSize);
        return new CacheDataSource(
                cache,
                dataSourceFactory.createDataSource(),
                new FileDataSource(),
                new CacheDataSink(cache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);
    }
}
