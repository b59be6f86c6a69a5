/*
 * Carries the failure text passed to onError: an HTTP status or an exception message.
 */
package com.alsavo.http;

public class NetCode {

    public String codeStr;

    public NetCode(String codeStr) {
        this.codeStr = codeStr;
    }
}
