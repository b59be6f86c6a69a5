/*
 * Fixed app identifiers sent as appid and appkey by SeekhelpEditActivity.post.
 */
package com.alsavo.commons.constants;

public class DDConstants {

    public static final String APP_ID = "seekhelp";
    public static final String APP_KEY = "seekhelp-android";
}
