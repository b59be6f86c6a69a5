/*
 * Serializable image reference whose url can be requested at a given size.
 */
package com.alsavo.commons.bean;

import com.alsavo.http.DDUrlBuilder;

import java.io.Serializable;

public class DDImage implements Serializable {

    public String url;

    /**
     * The url with the wanted size asked as w and h query parameters.
     */
    public String getImageUrl(int w, int h) {
        // The parameters follow any existing query, so "a.jpg" becomes "a.jpg?w=50&h=50".
        return new DDUrlBuilder(url).add("w", w).add("h", h).toString();
    }

    public String getImageUrl(int size) {
        return getImageUrl(size, size);
    }

    @Override
    public String toString() {
        return url;
    }
}
