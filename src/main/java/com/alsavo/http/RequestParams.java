/*
 * Builds an url-encoded form body in the order fields are put.
 */
package com.alsavo.http;

/**
 * Form fields sent as a POST body.
 */
public class RequestParams {

    private final StringBuilder body = new StringBuilder();

    public void put(String key, String value) {
        // The separator goes only between pairs, so putting a=1 then b=2 gives "a=1&b=2".
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(DDUrlBuilder.encode(key)).append('=').append(DDUrlBuilder.encode(value));
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
