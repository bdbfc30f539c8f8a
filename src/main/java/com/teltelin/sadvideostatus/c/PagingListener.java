/*
 * Receives requests, registered on the list adapter, to load the next page or retry a failed page.
 */
package com.teltelin.sadvideostatus.c;

public interface PagingListener {
    void onLoadMore();

    void onRetry();
}
