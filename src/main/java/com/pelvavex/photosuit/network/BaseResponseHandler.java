package com.pelvavex.photosuit.network;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvavex.photosuit.http.HttpHeader;
import com.pelvavex.photosuit.util.Logger;

import cz.msebera.android.httpclient.Header;

/**
 * Answers of the app's requests, on the screen's thread: onSuccess gets the headers as HttpHeader;
 * a failure is logged.
 */
public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {
    /**
     * The answer is handed to the calling screen's thread.
     */
    public BaseResponseHandler(Activity activity) {
    }

    public abstract void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null header array becomes an empty one, so subclasses never receive null headers.
        HttpHeader[] httpHeaders = new HttpHeader[headers == null ? 0 : headers.length];
        for (int i = 0; i < httpHeaders.length; i++) {
            httpHeaders[i] = new HttpHeader(headers[i].getName(), headers[i].getValue());
        }
        onSuccess(statusCode, httpHeaders, responseBody);
    }

    /**
     * Only logs. Subclasses get no call unless they override this, so a screen waiting for the
     * answer learns nothing of the failure.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.debug("BaseResponseHandler", "request failed with status " + statusCode);
        if (error != null) {
            Logger.error(error);
        }
    }
}
