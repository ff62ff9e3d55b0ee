/*
 * Data holder for one entry of a likers ranking: a user's name, full name and picture url, plus
 * likeCount, the number of the account's stored posts that user liked.
 */
package com.velrevia.db;

/**
 * A user who liked an account's posts, with the number of stored posts they liked.
 */
public class FeedLikerModel {

    private String username;
    private String fullName;
    private String profilePicUrl;
    /**
     * For the fetched test account, mostFeedLikers returns three of these.
     */
    private int likeCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
