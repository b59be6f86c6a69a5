/*
 * Drives the latest-posts list, tagged 0: first page size and order, loading more at the end, the
 * empty-page toast, retrying from the failure view and cached rows shown when the server is down.
 */
package com.alsavo.app.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.ui.R;
import com.alsavo.ui.listview.ListViewLayout;

import org.junit.Test;

import java.io.File;

import stubs.SeekhelpServer;

public class LatestPostsTest extends BoardTestBase {

    private ListViewLayout openList(int posts) throws Exception {
        for (int i = 1; i <= posts; i++) {
            call("create", "amy", "content=p" + i);
        }
        ListViewLayout list = list(startMain(), 0);
        // The first page arrives asynchronously, so the test waits for any row.
        waitFor(() -> rows(list) > 0);
        return list;
    }

    @Test
    public void showsNewestFifteenThenLoadsMoreAtTheEnd() throws Exception {
        ListViewLayout list = openList(16);
        // A page holds 15 posts, newest first, so p16 leads and p1 waits for the next page.
        assertEquals(15, rows(list));
        assertEquals("p16", text(row(list, 0), R.id.tv_content));
        assertEquals("amy", text(row(list, 0), R.id.tv_name));
        assertEquals("赞", text(row(list, 0), R.id.tv_zan));
        assertEquals("跟帖", text(row(list, 0), R.id.tv_comments));
        // Scrolling to the end makes onScroll ask for the next page.
        list.getListView().setSelection(15);
        waitFor(() -> rows(list) == 16);
        assertEquals("p1", ((DDSeekHelpBean) list.getListView().getMyAdapter().getItem(15)).content);
    }

    @Test
    public void anEmptyNextPageToasts() throws Exception {
        ListViewLayout list = openList(15);
        list.getListView().setSelection(15);
        // 15 posts fill exactly one page, so the second request comes back empty.
        waitFor(() -> "没有更多数据".equals(toast()));
        assertEquals(15, rows(list));
    }

    @Test
    public void failureViewLoadsAgainWhenTapped() throws Exception {
        server.stop();
        ListViewLayout list = list(startMain(), 0);
        // Child 3 of the layout is the failure view.
        waitFor(() -> shown(list.getChildAt(3)));
        assertFalse(shown(list.getListView()));
        server = new SeekhelpServer(18080, new File("target"));
        call("create", "amy", "content=p1");
        // The tap calls firstLoad against the restarted server.
        list.getChildAt(3).performClick();
        waitFor(() -> rows(list) == 1);
        assertTrue(shown(list.getListView()));
    }

    @Test
    public void theCacheShowsAtTheNextStart() throws Exception {
        openList(2);
        server.stop();
        ListViewLayout list = list(startMain(), 0);
        // The failure view appears, yet the rows cached by the first start still fill the adapter.
        waitFor(() -> shown(list.getChildAt(3)));
        assertEquals(2, rows(list));
    }
}
