package com.pelvavex.photosuit.http;

import com.loopj.android.http.RequestParams;

/**
 * The form fields of a POST request.
 */
public class PostParams extends RequestParams {
}
