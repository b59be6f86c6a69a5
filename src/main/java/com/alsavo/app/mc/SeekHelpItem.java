/*
 * Binds a post bean to a list row and wires its five clickable parts to one shared listener. The
 * constructor registers the listener once, and every setData call tags all five views with the
 * current bean. The listener can therefore tell the button from the view it receives and the post
 * from the tag. The fragment is asked for the signed-in user on each bind, to decide whether the
 * delete button shows.
 */
package com.alsavo.app.mc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.utils.DDConvertUtils;
import com.alsavo.utils.DDUtil;

/**
 * A post row. Every clickable view carries the row's bean as its tag.
 */
public class SeekHelpItem extends ViewHolder {

    /**
     * Public, and not among the click views, so it gets no listener here.
     */
    public View userinfo_layout;
    private final SeekhelpFragment fragment;
    /**
     * Text colours for the like count in the liked and not-liked states, supplied by the caller.
     */
    private final int zanColor, unzanColor;
    private final ImageView iv_avatar, iv_zan;
    private final TextView tv_name, tv_time, tv_content, tv_zan, tv_comments;
    private final View btn_delete;
    private final View[] clickViews;

    public SeekHelpItem(Context context, SeekhelpFragment fragment, View.OnClickListener listener, int zanColor,
            int unzanColor) {
        super(context);
        this.fragment = fragment;
        this.zanColor = zanColor;
        this.unzanColor = unzanColor;
        holder = LayoutInflater.from(context).inflate(R.layout.seekhelp_item, null);
        userinfo_layout = holder.findViewById(R.id.userinfo_layout);
        iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
        iv_zan = (ImageView) holder.findViewById(R.id.iv_zan);
        tv_name = (TextView) holder.findViewById(R.id.tv_name);
        tv_time = (TextView) holder.findViewById(R.id.tv_time);
        tv_content = (TextView) holder.findViewById(R.id.tv_content);
        tv_zan = (TextView) holder.findViewById(R.id.tv_zan);
        tv_comments = (TextView) holder.findViewById(R.id.tv_comments);
        btn_delete = holder.findViewById(R.id.btn_delete);
        // The item area, like, comment, share and delete views. Each of these ids must exist in
        // the layout, or setting the listener fails on null.
        clickViews = new View[] { holder.findViewById(R.id.item_layout), holder.findViewById(R.id.btn_zan),
                holder.findViewById(R.id.btn_comments), holder.findViewById(R.id.btn_share), btn_delete };
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void setData(int position, Object data) {
        DDSeekHelpBean bean = (DDSeekHelpBean) data;
        if (bean.member_avatar != null) {
            DDImageLoader.loadImage(bean.member_avatar.getImageUrl(50, 50), iv_avatar,
                    DDFirstFadeInDisplay.getDefaultListener());
        } else {
            iv_avatar.setImageResource(R.drawable.default_logo_50);
        }
        tv_name.setText(bean.member_name);
        tv_time.setText(DDUtil.convertTime(DDConvertUtils.toInt(bean.create_time) * 1000L));
        tv_content.setText(bean.content);
        // Only the exact string "1" counts as liked. Null or any other value shows the unliked
        // icon and colour.
        boolean zaned = "1".equals(bean.is_joint);
        iv_zan.setImageResource(zaned ? R.drawable.dd_sh_zaned_2x : R.drawable.dd_sh_zan_2x);
        tv_zan.setTextColor(zaned ? zanColor : unzanColor);
        int joint_num = DDConvertUtils.toInt(bean.joint_num);
        // A count of 0 or less shows the word label instead of a number, so "12" shows 12 and "0"
        // shows 赞.
        tv_zan.setText(joint_num > 0 ? "" + joint_num : "赞");
        int comment_num = DDConvertUtils.toInt(bean.comment_num);
        tv_comments.setText(comment_num > 0 ? "" + comment_num : "跟帖");
        DDUserBean user = fragment.getUserInfo();
        // Delete shows only for a signed-in user whose memberId equals the post's member_id. With
        // no user it is hidden.
        btn_delete.setVisibility(user != null && user.memberId.equals(bean.member_id) ? View.VISIBLE : View.GONE);
        for (View view : clickViews) {
            // Tagging again on every bind keeps a reused row from carrying the previous post.
            view.setTag(bean);
        }
    }
}
