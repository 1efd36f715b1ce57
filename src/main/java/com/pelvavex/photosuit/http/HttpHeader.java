package com.pelvavex.photosuit.http;

/**
 * One header of an HTTP answer.
 */
public class HttpHeader {
    /**
     * A plain copy of one library Header, built by BaseResponseHandler.
     */
    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
