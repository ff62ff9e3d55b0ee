/*
 * Data holder for one stored post of an account: row id, owning account id, media id and the
 * comment, like and view counts.
 */
package com.velrevia.db;

/**
 * One row of the feeds table: a stored post of an account with its counts.
 */
public class FeedModel {

    private int id;
    private int accountId;
    private int commentCount;
    /**
     * Of these fields, only mediaId can be read back here; the others have setters only.
     */
    private long mediaId;
    private int likeCount;
    private int viewCount;

    public void setId(int id) {
        this.id = id;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
