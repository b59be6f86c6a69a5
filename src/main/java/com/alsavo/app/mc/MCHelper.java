/*
 * Turns a response body into a list of beans by reading its "data" array and parsing each element
 * as the given class.
 */
package com.alsavo.app.mc;

import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.commons.bean.DDSeekhelpCommentBean;
import com.alsavo.commons.bean.DDSeekhelpJoinBean;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Reads the "data" array of a server response; bad input gives an empty list.
 */
public class MCHelper {

    public static ArrayList<DDSeekHelpBean> getSeekhelpBean(String json) {
        return getData(json, DDSeekHelpBean.class);
    }

    public static ArrayList<DDSeekhelpCommentBean> getSeekHelpComments(String json) {
        return getData(json, DDSeekhelpCommentBean.class);
    }

    public static ArrayList<DDSeekhelpJoinBean> getSeekHelpJoin(String json) {
        return getData(json, DDSeekhelpJoinBean.class);
    }

    private static <T> ArrayList<T> getData(String json, Class<T> type) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            // Throws when the body is not a JSON object, or when it has no "data" array, because
            // the loop then runs over null.
            for (JsonElement item : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data")) {
                list.add(DDJsonUtils.parseBean(item.toString(), type));
            }
        } catch (RuntimeException e) {
            // All or nothing: if the third of three elements fails, the two already added are
            // dropped too.
            list.clear();
        }
        return list;
    }
}
