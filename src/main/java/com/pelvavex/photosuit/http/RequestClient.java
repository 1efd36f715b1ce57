package com.pelvavex.photosuit.http;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The app's asynchronous HTTP client (get, post, cancelRequests).
 */
public class RequestClient extends AsyncHttpClient {
}
