/*
 * Holds an integer code and a message text.
 */
package com.alsavo.http.data;

public class ResultBean {

    public int code;
    public String msg;
}
