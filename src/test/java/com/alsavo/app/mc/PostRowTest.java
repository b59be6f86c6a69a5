package com.alsavo.app.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.ui.R;
import com.alsavo.ui.listview.ListViewLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PostRowTest extends BoardTestBase {

    private SeekhelpActivity main;
    private ListViewLayout list;

    private View firstRow(int posts) throws Exception {
        main = Robolectric.buildActivity(SeekhelpActivity.class).setup().pause().resume().get();
        list = list(main, 0);
        waitFor(() -> rows(list) == posts);
        return row(list, 0);
    }

    @Test
    public void likeSwitchesAtOnceAndTheServerFollows() throws Exception {
        call("create", "bob", "content=his");
        View row = firstRow(1);
        click(row, R.id.btn_zan);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        signIn("amy");
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        click(row, R.id.btn_zan);
        assertEquals("网络未连接, 请检查网络连接", toast());
        shadowOf(manager).setActiveNetworkInfo(network);
        click(row, R.id.btn_zan);
        assertEquals("1", text(row, R.id.tv_zan));
        assertEquals(0xFFBE0202, ((TextView) row.findViewById(R.id.tv_zan)).getCurrentTextColor());
        waitFor(() -> call("list", "amy", "joint=1").contains("\"is_joint\":\"1\""));
        click(row, R.id.btn_zan);
        assertEquals("赞", text(row, R.id.tv_zan));
        waitFor(() -> post("1", "amy").joint_num.equals("0"));
    }

    @Test
    public void aRefusedLikeRevertsTheBean() throws Exception {
        call("create", "bob", "content=his");
        View row = firstRow(1);
        signIn("amy");
        call("delete", "bob", "id=1");
        click(row, R.id.btn_zan);
        waitFor(() -> "帖子不存在".equals(toast()));
        DDSeekHelpBean bean = (DDSeekHelpBean) row.findViewById(R.id.btn_zan).getTag();
        assertEquals("0", bean.is_joint);
        assertEquals("0", bean.joint_num);
    }

    @Test
    public void shareSendsTheContentAndShareUrl() throws Exception {
        call("create", "bob", "content=his");
        click(firstRow(1), R.id.btn_share);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("his http://127.0.0.1:18080/files/share.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteOnlyMyPostAfterConfirming() throws Exception {
        call("create", "amy", "content=mine");
        call("create", "bob", "content=his");
        signIn("amy");
        View his = firstRow(2), mine = row(list, 1);
        assertFalse(shown(his.findViewById(R.id.btn_delete)));
        click(mine, R.id.btn_delete);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        click(mine, R.id.btn_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "删除成功".equals(toast()) && rows(list) == 1);
        assertEquals("[]", MCHelper.getSeekhelpBean(call("list", "amy", "member_id=amy")).toString());
    }

    @Test
    public void aRefusedDeleteToasts() throws Exception {
        call("create", "amy", "content=mine");
        signIn("amy");
        View row = firstRow(1);
        call("delete", "amy", "id=1");
        click(row, R.id.btn_delete);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "删除失败".equals(toast()));
    }

    @Test
    public void thePostScreenResultRedrawsTheRow() throws Exception {
        call("create", "bob", "content=his");
        View row = firstRow(1);
        signIn("amy");
        click(row, R.id.item_layout);
        Intent intent = nextStarted(main);
        SeekhelpDetailActivity detail = Robolectric.buildActivity(SeekhelpDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.btn_zan).performClick();
        detail.finish();
        shadowOf(main).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("1", text(row, R.id.tv_zan));
        assertEquals(0xFFBE0202, ((TextView) row.findViewById(R.id.tv_zan)).getCurrentTextColor());
    }
}
