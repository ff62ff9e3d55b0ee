/*
 * Holds one follows row: the remote user's pk, username, picture URL and full name, plus the local
 * account id and whether the row is a follower or a following. TYPE_FOLLOWER and TYPE_FOLLOWING
 * are the values stored in and matched against follow_type.
 */
package com.velrevia.db;

public class FollowModel {

    /**
     * Rows already written depend on these keeping the values 1 and 2. FollowDb uses them both for
     * inserts and for the WHERE clauses of its queries.
     */
    public static int TYPE_FOLLOWER = 1;
    public static int TYPE_FOLLOWING = 2;

    private int id;
    private String username;
    /**
     * Identifies the remote user. The not-following-back comparisons in FollowDb match entries by
     * this value alone.
     */
    private long pk;
    private String profile_pic_url;
    private String full_name;
    private int accountId;
    private int followType;
    /**
     * FollowDb.listFollows does not fill this field, so it stays false unless a caller sets it.
     */
    private boolean isFollowingMe;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getProfilePicUrl() {
        return profile_pic_url;
    }

    public void setProfilePicUrl(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public String getFullName() {
        return full_name;
    }

    public void setFullName(String full_name) {
        this.full_name = full_name;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public boolean isFollowingMe() {
        return isFollowingMe;
    }

    public void setFollowingMe(boolean followingMe) {
        isFollowingMe = followingMe;
    }
}
