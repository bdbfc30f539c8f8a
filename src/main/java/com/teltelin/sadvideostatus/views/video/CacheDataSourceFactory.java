package com.teltelin.sadvideostatus.views.video;

import android.content.Context;

import com.google.android.exoplayer2.j.a.j;
import com.google.android.exoplayer2.j.h;
import com.google.android.exoplayer2.j.m;
import com.google.android.exoplayer2.j.o;
import com.google.android.exoplayer2.j.q;
import com.google.android.exoplayer2.j.r;
import com.google.android.exoplayer2.k.z;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.utility.AppController;

/**
 * Helper implementation of {@link h.a_2} that attaches the app's media cache to an underlying
 * data source factory.
 */
public class CacheDataSourceFactory implements h.a_2 {

    private final Context context;
    private final o dataSourceFactory;

    /**
     * Selects the cache from AppController.getMediaCache; ExoVideoPlayer passes 50 * 1024 * 1024
     * here and 2 * 1024 * 1024 as cacheLimit.
     */
    private final long cacheKey;
    private final long cacheLimit;

    CacheDataSourceFactory(
            Context context,
            long cacheKey,
            long cacheLimit) {
        this.context = context;
        this.cacheKey = cacheKey;
        this.cacheLimit = cacheLimit;
        // The user agent and bandwidth meter are built once and shared by every source this
        // factory creates.
        String userAgent = z.a(context, context.getString(R.string.app_name));
        m bandwidthMeter = new m();
        dataSourceFactory =
                new o(
                        this.context,
                        bandwidthMeter,
                        new q(userAgent, bandwidthMeter));
    }

    /**
     * Each call builds a new source, but all of them share the cache returned for the same
     * cacheKey.
     */
    @Override
    public h a() {
        j cache = AppController.getMediaCache(cacheKey);
        return new com.google.android.exoplayer2.j.a.c(
                cache,
                dataSourceFactory.b(),
                new r(),
                new com.google.android.exoplayer2.j.a.b_2(cache, cacheLimit),
                3,
                null);
    }
}
