package com.alsavo.commons.bean;

/**
 * A comment: its post's cid, author name and avatar, text and time.
 */
public class DDSeekhelpCommentBean {

    public String id, cid, member_name, content, create_time;
    public DDImage avatar;
}
