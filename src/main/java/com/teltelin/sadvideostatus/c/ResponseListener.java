/*
 * Result of a network request: the raw response body with a Gson instance to parse it, or an
 * error.
 */
package com.teltelin.sadvideostatus.c;

import com.google.gson.Gson;

public interface ResponseListener {
    void onResponse(String response, Gson gson);

    void onError();
}
