package com.alsavo.commons.bean;

/**
 * The user stored at sign-in; only memberId is held.
 */
public class DDUserBean {

    public String memberId;
}
