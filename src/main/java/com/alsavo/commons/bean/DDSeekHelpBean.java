/*
 * A post as the server sends it. Counts, flags and times arrive as strings and are converted where
 * they are displayed.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.List;

public class DDSeekHelpBean implements Serializable {

    public String id, title, content, member_id, member_name, create_time, joint_num, is_joint, comment_num,
            video_url, is_video, audio_url;
    public DDImage member_avatar, video_pic;
    public List<DDImage> pic;

    public String getId() {
        return id;
    }

    /**
     * The first picture, else the video's picture, else null.
     */
    public DDImage getIndexPic() {
        // An empty picture list also falls back to video_pic.
        return pic != null && pic.size() > 0 ? pic.get(0) : video_pic;
    }
}
