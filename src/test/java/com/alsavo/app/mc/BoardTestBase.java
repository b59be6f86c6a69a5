/*
 * Base for Robolectric tests that drive the app against a stub HTTP server on port 18080, started
 * fresh before each test and stopped after it. Helpers call the stub directly to seed data, sign a
 * user in through the stored preferences, and pump the main looper until a condition holds. Other
 * helpers find lists, rows and views in a started activity. Tests typically seed, sign in, start,
 * waitFor, then assert.
 */
package com.alsavo.app.mc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.ListViewLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import stubs.SeekhelpServer;

/**
 * Runs the app against the stub server of config.json, started in-process for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoardTestBase {

    protected SeekhelpServer server;

    @Before
    public void startServer() throws IOException {
        // Files go under target. Each test makes a new server on the fixed port, so the previous
        // server must already be stopped.
        server = new SeekhelpServer(18080, new File("target"));
    }

    @After
    public void stopServer() {
        server.stop();
        // Destroying the image loader singleton keeps its state from carrying into the next test.
        ImageLoader.getInstance().destroy();
    }

    /** Calls the stub directly, e.g. call("create", "amy", "content=hi"); returns the body. */
    protected static String call(String action, String token, String params) throws IOException {
        // params are appended without encoding, so callers must pass text that is already encoded.
        // sort_id is always 1.
        try (InputStream in = new URL("http://127.0.0.1:18080/seekhelp?action=" + action + "&access_token=" + token
                + "&sort_id=1&" + params).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static void signIn(String name) {
        DDUserBean user = new DDUserBean();
        user.memberId = name;
        // The member id doubles as the token, so call with the same name acts as this user.
        DDUserSharePreference.getSp().setUser(user, name);
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Lets the main looper and the network threads run until the condition holds. */
    protected static void waitFor(Condition condition) throws Exception {
        // Up to 300 rounds. Each round advances the main looper by 100 ms of simulated time, then
        // sleeps 10 ms of real time so network threads can deliver. That gives about 3 s of real
        // sleep before the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.holds()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static SeekhelpActivity startMain() {
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(SeekhelpActivity.class).setup().get();
    }

    /** The list tagged 0 (latest posts) to 3 (my posts I liked). */
    protected static ListViewLayout list(Activity activity, int tag) {
        // The int is boxed to an Integer and matched with equals, so the lists must be tagged with
        // Integer values.
        return (ListViewLayout) activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    protected static int rows(ListViewLayout list) {
        return list.getListView().getMyAdapter().getCount();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The row at position (list scrolled to the top). */
    protected static View row(ListViewLayout list, int position) {
        // Skips header rows such as the refresh time. getChildAt counts only attached children, so
        // this holds only while the first row is at the top.
        return list.getListView().getChildAt(position + list.getListView().getHeaderViewsCount());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view whose whole text is the given one, e.g. a button without an id. */
    protected static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText also matches parts of a text, ignoring case, hence the exact
        // comparison below.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    protected static DDSeekHelpBean post(String id, String token) throws IOException {
        // Reads a post as the stub returns it to the given token, and throws when the returned
        // list is empty.
        return MCHelper.getSeekhelpBean(call("detail", token, "id=" + id)).get(0);
    }
}
