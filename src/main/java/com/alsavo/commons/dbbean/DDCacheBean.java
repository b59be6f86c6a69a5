/*
 * Immutable row of the cache table; its fields mirror the url, data and savetime columns.
 */
package com.alsavo.commons.dbbean;

/**
 * A cached response body, keyed by its request url.
 */
public class DDCacheBean {

    private final String url, data, savetime;

    public DDCacheBean(String url, String data) {
        // Stamps the save time as the current milliseconds in string form, matching the TEXT
        // column.
        this(url, data, "" + System.currentTimeMillis());
    }

    public DDCacheBean(String url, String data, String savetime) {
        this.url = url;
        this.data = data;
        this.savetime = savetime;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getSavetime() {
        return savetime;
    }
}
