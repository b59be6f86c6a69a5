package com.alsavo.app.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDImagePagerActivity;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.plugins.VideoPlayerActivity;
import com.alsavo.utils.DDUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.lang.reflect.Field;

public class PostScreenTest extends BoardTestBase {

    private static final String FILES = "http://127.0.0.1:18080/files/";

    static ActivityController<SeekhelpDetailActivity> open(String extra, Serializable value) {
        Intent intent = new Intent().putExtra(extra, value);
        return Robolectric.buildActivity(SeekhelpDetailActivity.class, intent).setup();
    }

    static ListViewLayout comments(SeekhelpDetailActivity detail) {
        return (ListViewLayout) detail.findViewById(R.id.zan_layout).getParent().getParent().getParent();
    }

    static int likers(SeekhelpDetailActivity detail) {
        return ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.zan_layout_list_zan)).getChildAt(0)).getChildCount();
    }

    private DDSeekHelpBean mediaPost() throws Exception {
        call("create", "amy", "content=help&pic=" + FILES + "a.png," + FILES + "b.png," + FILES + "c.png&is_video=1"
                + "&video_url=" + FILES + "v.mp4&audio_url=" + FILES + "a.mp3");
        return post("1", "");
    }

    @Test
    public void headerShowsThePostAndLikersReplaceTheCachedOnes() throws Exception {
        DDSeekHelpBean bean = mediaPost();
        call("create_joint", "bob", "cid=1");
        call("create_joint", "cat", "cid=1");
        SeekhelpDetailActivity detail = open("bean", post("1", "")).get();
        waitFor(() -> likers(detail) == 2);
        View root = detail.getWindow().getDecorView();
        assertEquals("amy", text(root, R.id.tv_name));
        assertEquals("help", text(root, R.id.tv_content));
        assertEquals(DDUtil.convertTime(Long.parseLong(bean.create_time) * 1000), text(root, R.id.tv_time));
        for (int id : new int[] { R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3, R.id.video_layout, R.id.audio_layout,
                R.id.zan_layout, R.id.btn_share }) {
            assertTrue(shown(root.findViewById(id)));
        }
        assertEquals("2", text(root, R.id.zan_layout_tv_zan));
        assertEquals(DDConfig.menu.getThemeColor(), ((TextView) root.findViewById(R.id.tv_toplevel)).getCurrentTextColor());

        call("create_joint", "dan", "cid=1");
        SeekhelpDetailActivity again = open("bean", post("1", "")).get();
        waitFor(() -> likers(again) >= 3);
        assertEquals(3, likers(again));
    }

    @Test
    public void opensByIdAndToastsAnUnknownOne() throws Exception {
        call("create", "amy", "content=help");
        SeekhelpDetailActivity detail = open("cid", "1").get();
        waitFor(() -> "help".equals(text(detail.getWindow().getDecorView(), R.id.tv_content)));
        open("cid", "9");
        waitFor(() -> "未获取到数据".equals(toast()));
    }

    @Test
    public void withNeitherBeanNorIdItCloses() {
        assertTrue(Robolectric.buildActivity(SeekhelpDetailActivity.class).create().get().isFinishing());
    }

    @Test
    public void commentsComeOldestFirstWithFloorsAndPages() throws Exception {
        call("create", "amy", "content=help");
        for (int i = 1; i <= 16; i++) {
            call("create_comment", "bob", "cid=1&content=c" + i);
        }
        DDSeekHelpBean bean = post("1", "");
        ListViewLayout list = comments(open("bean", bean).get());
        waitFor(() -> rows(list) == 15);
        View second = list.getListView().getMyAdapter().getView(1, null, list);
        assertEquals("c2", text(second, R.id.tv_content));
        assertEquals("2楼", text(second, R.id.tv_level));
        list.getListView().setSelection(16);
        waitFor(() -> rows(list) == 16);
        server.stop();
        assertEquals(15, rows(comments(open("bean", bean).get())));
    }

    @Test
    public void picturesVideoAndAudioPlay() throws Exception {
        ActivityController<SeekhelpDetailActivity> controller = open("bean", mediaPost());
        SeekhelpDetailActivity detail = controller.get();
        detail.findViewById(R.id.iv_pic2).performClick();
        Intent pager = nextStarted(detail);
        assertEquals(1, pager.getIntExtra("position", 0));
        assertEquals(FILES + "c.png", pager.getStringArrayExtra("pics")[2]);
        Robolectric.buildActivity(DDImagePagerActivity.class, pager).setup();

        detail.findViewById(R.id.video_layout).performClick();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted(detail)).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        assertEquals(FILES + "v.mp4", shadowOf(video).getVideoURIString());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View audio = detail.findViewById(R.id.audio_layout);
        audio.performClick();
        Field field = AudioPlayerView.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer media = (MediaPlayer) field.get(audio);
        waitFor(media::isPlaying);
        assertEquals(DataSource.toDataSource(FILES + "a.mp3"), shadowOf(media).getDataSource());
        audio.performClick();
        assertFalse(media.isPlaying());
        controller.destroy();
        assertNull(field.get(audio));
    }
}
