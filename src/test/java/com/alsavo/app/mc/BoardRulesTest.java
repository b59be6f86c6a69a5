/*
 * Checks rules that need no screen: URL building, how RequestCallBack routes bodies, the parsers'
 * and toInt's fallbacks on bad input, and one cache entry per url.
 */
package com.alsavo.app.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestCallBack;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.utils.DDConvertUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BoardRulesTest extends BoardTestBase {

    @Test
    public void urlBuilderJoinsAndEncodes() {
        // An existing query gets & rather than ?. A space encodes as +, & as %26, non-ASCII text
        // as UTF-8 percent bytes, and a null value as empty.
        assertEquals("http://h/a?x=1&n=%E4%BD%A0+%26&t=",
                new DDUrlBuilder("http://h/a?x=1").add("n", "你 &").add("t", null).toString());
        // Without a query the first parameter follows ?, and an int is written in decimal.
        assertEquals("http://h/a?count=15", new DDUrlBuilder("http://h/a").add("count", 15).toString());
    }

    @Test
    public void callBackRoutesByCode() {
        final List<String> seen = new ArrayList<String>();
        RequestCallBack<String> callBack = new RequestCallBack<String>() {

            @Override
            public void onResponse(String response) {
                seen.add("response " + response);
            }

            @Override
            public void onError(NetCode netCode) {
                seen.add("error " + netCode.codeStr);
            }
        };
        // A non-zero code reports its msg. Code 0 and a non-JSON body both reach onResponse
        // unchanged.
        callBack.onResult("{\"code\":404,\"msg\":\"帖子不存在\"}");
        callBack.onResult("{\"code\":0,\"data\":[]}");
        callBack.onResult("not json");
        assertEquals("[error 帖子不存在, response {\"code\":0,\"data\":[]}, response not json]", seen.toString());
    }

    @Test
    public void badInputGivesEmptyListsAndZero() {
        // Each parser must return an empty list for null, blank or non-JSON text, a top-level
        // array, missing data, non-array data and data holding non-objects.
        for (String json : new String[] { null, "", "x", "[]", "{}", "{\"data\":3}", "{\"data\":[1]}" }) {
            assertTrue(MCHelper.getSeekhelpBean(json).isEmpty());
            assertTrue(MCHelper.getSeekHelpComments(json).isEmpty());
            assertTrue(MCHelper.getSeekHelpJoin(json).isEmpty());
        }
        assertEquals(3, DDConvertUtils.toInt(" 3 "));
        // Both fallbacks are 0, so their sum is 0.
        assertEquals(0, DDConvertUtils.toInt("3a") + DDConvertUtils.toInt(null));
    }

    @Test
    public void cacheKeepsTheLastAnswerPerUrl() {
        // The first save uses the two-argument constructor. The second save for the same url must
        // replace it entirely, savetime included.
        DDCacheUtils.saveCache(DDUIApplication.db, new DDCacheBean("u", "old"));
        DDCacheUtils.saveCache(DDUIApplication.db, new DDCacheBean("u", "new", "42"));
        DDCacheBean bean = DDCacheUtils.readCache(DDUIApplication.db, "u");
        assertEquals("new", bean.getData());
        assertEquals("42", bean.getSavetime());
        // A url that was never saved reads as null.
        assertNull(DDCacheUtils.readCache(DDUIApplication.db, "v"));
    }
}
