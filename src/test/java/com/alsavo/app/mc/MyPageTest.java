package com.alsavo.app.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.ListViewLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyPageTest extends BoardTestBase {

    @Test
    public void signedOutTheLoginButtonOpensTheSignIn() {
        SeekhelpActivity main = startMain();
        View root = main.getWindow().getDecorView();
        assertTrue(shown(root.findViewById(R.id.login_layout)));
        assertFalse(shown(root.findViewById(R.id.rg_type)));
        click(root, R.id.btn_login);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main)).setup().get();
        ((EditText) login.findViewById(R.id.et_content)).setText("amy");
        login.findViewById(R.id.btn_send).performClick();
        assertEquals("amy", DDUserSharePreference.getSp().getUser().memberId);
        assertEquals("amy", DDUserSharePreference.getSp().getToken());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signedInMyListsShowOnlyMineAndMyCommentOpensItsPost() throws Exception {
        call("create", "amy", "content=mine");
        call("create", "bob", "content=his");
        call("create_comment", "amy", "cid=2&content=me too");
        call("create_joint", "amy", "cid=2");
        ActivityController<SeekhelpActivity> controller = Robolectric.buildActivity(SeekhelpActivity.class).setup();
        SeekhelpActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        signIn("amy");
        controller.pause().resume();
        assertTrue(shown(root.findViewById(R.id.rg_type)));
        assertFalse(shown(root.findViewById(R.id.login_layout)));
        assertTrue(((RadioButton) root.findViewById(R.id.rb_myhelp)).isChecked());
        ListViewLayout mine = list(main, 1), comments = list(main, 2), liked = list(main, 3);
        waitFor(() -> rows(mine) == 1);
        assertEquals("mine", ((DDSeekHelpBean) mine.getListView().getMyAdapter().getItem(0)).content);
        click(root, R.id.rb_mycomments);
        waitFor(() -> rows(comments) == 1);
        assertFalse(shown(mine));
        click(root, R.id.rb_myjoint);
        waitFor(() -> rows(liked) == 1);
        assertEquals("his", ((DDSeekHelpBean) liked.getListView().getMyAdapter().getItem(0)).content);

        row(comments, 0).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SeekhelpDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("cid"));

        DDUserSharePreference.getSp().setUser(null, null);
        controller.pause().resume();
        assertTrue(shown(root.findViewById(R.id.login_layout)));
        assertFalse(shown(root.findViewById(R.id.rg_type)));
    }

    @Test
    public void newPostNeedsSignInThenShowsAtTheTop() throws Exception {
        call("create", "bob", "content=old");
        ActivityController<SeekhelpActivity> controller = Robolectric.buildActivity(SeekhelpActivity.class).setup();
        SeekhelpActivity main = controller.get();
        View edit = withText(main.getWindow().getDecorView(), "发帖");
        edit.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        signIn("amy");
        controller.pause().resume();
        edit.performClick();
        Intent intent = nextStarted(main);
        SeekhelpEditActivity editor = Robolectric.buildActivity(SeekhelpEditActivity.class, intent).setup().get();
        editor.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("new");
        editor.findViewById(R.id.btn_send).performClick();
        waitFor(editor::isFinishing);
        assertEquals(2049, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(intent, 2049, null);
        ListViewLayout latest = list(main, 0), mine = list(main, 1);
        waitFor(() -> rows(latest) == 2 && rows(mine) == 1);
        assertEquals("new", ((DDSeekHelpBean) latest.getListView().getMyAdapter().getItem(0)).content);
        assertEquals("new", ((DDSeekHelpBean) mine.getListView().getMyAdapter().getItem(0)).content);
    }
}
