package com.alsavo.app.mc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PostFooterTest extends BoardTestBase {

    private SeekhelpDetailActivity detail;
    private View root;

    private void openPost() throws Exception {
        call("create", "bob", "content=his");
        detail = PostScreenTest.open("bean", post("1", "")).get();
        root = detail.getWindow().getDecorView();
    }

    private String opened() {
        return nextStarted(detail).getComponent().getClassName();
    }

    @Test
    public void likeSwitchesFooterAndHeaderAndTheServerFollows() throws Exception {
        openPost();
        click(root, R.id.btn_zan);
        assertEquals(LoginActivity.class.getName(), opened());
        signIn("amy");
        click(root, R.id.btn_zan);
        assertEquals("1", text(root, R.id.tv_zan));
        assertEquals("1", text(root, R.id.zan_layout_tv_zan));
        waitFor(() -> "1".equals(post("1", "amy").is_joint));
        click(root, R.id.btn_zan);
        assertEquals("赞", text(root, R.id.tv_zan));
        waitFor(() -> "0".equals(post("1", "amy").joint_num));
    }

    @Test
    public void aRefusedLikeRollsBack() throws Exception {
        openPost();
        signIn("amy");
        call("delete", "bob", "id=1");
        click(root, R.id.btn_zan);
        assertEquals("1", text(root, R.id.tv_zan));
        waitFor(() -> "操作失败,请检查网络连接情况".equals(toast()));
        assertEquals("赞", text(root, R.id.tv_zan));
    }

    @Test
    public void aCommentRefreshesTheCommentsAndCountsUp() throws Exception {
        openPost();
        click(root, R.id.btn_comments);
        assertEquals(LoginActivity.class.getName(), opened());
        signIn("amy");
        click(root, R.id.btn_comments);
        Intent intent = nextStarted(detail);
        SeekhelpCreateCommentActivity editor = Robolectric.buildActivity(SeekhelpCreateCommentActivity.class, intent)
                .setup().get();
        editor.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("me too");
        editor.findViewById(R.id.btn_send).performClick();
        waitFor(editor::isFinishing);
        shadowOf(detail).receiveResult(intent, shadowOf(editor).getResultCode(), null);
        waitFor(() -> rows(PostScreenTest.comments(detail)) == 1);
        detail.finish();
        assertEquals(2048, shadowOf(detail).getResultCode());
        assertEquals("1", ((DDSeekHelpBean) shadowOf(detail).getResultIntent().getSerializableExtra("bean")).comment_num);
    }

    @Test
    public void shareSendsTheContentAndShareUrl() throws Exception {
        openPost();
        click(root, R.id.btn_share);
        Intent send = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("his http://127.0.0.1:18080/files/share.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
