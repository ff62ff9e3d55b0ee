/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

/**
 * The library's feed item also carries caption, owner and other fields.
 */
public class InstagramFeedItem {
    public long pk;
    public int media_type;
    public int like_count;
    public int comment_count;
    public int view_count;
    public InstagramImageVersions_2 image_versions2;

    public InstagramFeedItem(long pk, int media_type, int like_count, int comment_count, int view_count, InstagramImageVersions_2 image_versions2) {
        this.pk = pk;
        this.media_type = media_type;
        this.like_count = like_count;
        this.comment_count = comment_count;
        this.view_count = view_count;
        this.image_versions2 = image_versions2;
    }
}
