/*
 * A value row for the account table; both fields are set only through the constructor, so a row
 * read back is never changed in place.
 */
package com.zennora.home.mine;

/**
 * greenDAO entity: one signed-in account, keyed by userId, with the user info as JSON.
 * Table FSQL_BEAN (see FSqlBeanDao).
 */
public class FSqlBean {
    /**
     * Primary key of the row; a null value means the entity has no key.
     */
    private String userId;
    private String userJsonInfo;

    public FSqlBean(String userId, String userJsonInfo) {
        this.userId = userId;
        this.userJsonInfo = userJsonInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserJsonInfo() {
        return userJsonInfo;
    }
}
