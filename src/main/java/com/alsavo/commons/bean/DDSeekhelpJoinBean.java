package com.alsavo.commons.bean;

/**
 * One entry of a post's join list: member name and avatar.
 */
public class DDSeekhelpJoinBean {

    public String member_name;
    public DDImage avatar;
}
