/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

/**
 * The library's user also carries username, full name and other profile fields.
 */
public class InstagramUser {
    public long pk;
    public String profile_pic_url;
    public int follower_count;
    public int following_count;

    public InstagramUser(long pk, String profile_pic_url, int follower_count, int following_count) {
        this.pk = pk;
        this.profile_pic_url = profile_pic_url;
        this.follower_count = follower_count;
        this.following_count = following_count;
    }

    public long getPk() {
        return pk;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }
}
