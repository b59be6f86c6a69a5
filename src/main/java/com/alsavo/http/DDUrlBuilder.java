/*
 * Appends url-encoded query parameters to a base url in call order, returning itself so calls can
 * be chained.
 */
package com.alsavo.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DDUrlBuilder {

    private final StringBuilder url;

    public DDUrlBuilder(String base) {
        url = new StringBuilder(base);
    }

    public DDUrlBuilder add(String key, String value) {
        // The first parameter gets '?' and the rest '&'. A base that already holds a query
        // continues with '&'.
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(encode(key)).append('=').append(encode(value));
        return this;
    }

    public DDUrlBuilder add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    static String encode(String value) {
        // Package-visible so that RequestParams encodes the same way. Null becomes empty, and a
        // space becomes '+'.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
