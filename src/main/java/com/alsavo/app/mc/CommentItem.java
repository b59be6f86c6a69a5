/*
 * Binds one comment bean to an inflated row: avatar, author name, formatted time and text. The
 * single listener from the constructor is set on the whole row, so it receives the row view
 * itself.
 */
package com.alsavo.app.mc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.commons.bean.DDSeekhelpCommentBean;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.utils.DDConvertUtils;
import com.alsavo.utils.DDUtil;

/**
 * One of my comments; the row's tag is its post's id.
 */
public class CommentItem extends ViewHolder {

    private final ImageView iv_avatar;
    private final TextView tv_name, tv_time, tv_content;

    public CommentItem(Context context, View.OnClickListener listener) {
        super(context);
        holder = LayoutInflater.from(context).inflate(R.layout.seekhelp_comment_item, null);
        holder.setOnClickListener(listener);
        iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
        tv_name = (TextView) holder.findViewById(R.id.tv_name);
        tv_time = (TextView) holder.findViewById(R.id.tv_time);
        tv_content = (TextView) holder.findViewById(R.id.tv_content);
    }

    @Override
    public void setData(int position, Object data) {
        DDSeekhelpCommentBean bean = (DDSeekhelpCommentBean) data;
        // A missing avatar shows the bundled default, which also replaces any image left from an
        // earlier bean when the row is reused.
        if (bean.avatar != null) {
            DDImageLoader.loadImage(bean.avatar.getImageUrl(50), iv_avatar, DDFirstFadeInDisplay.getDefaultListener());
        } else {
            iv_avatar.setImageResource(R.drawable.default_logo_50);
        }
        tv_name.setText(bean.member_name);
        // create_time holds seconds. Multiplying by the long 1000L widens first, so 1500000000
        // becomes 1500000000000 ms instead of overflowing int.
        tv_time.setText(DDUtil.convertTime(DDConvertUtils.toInt(bean.create_time) * 1000L));
        tv_content.setText(bean.content);
        holder.setTag(bean.cid);
    }
}
