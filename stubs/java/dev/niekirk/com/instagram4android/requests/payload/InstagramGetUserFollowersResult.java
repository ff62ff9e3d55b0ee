/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

import java.util.List;

/**
 * The library's result also reports a status and page size.
 */
public class InstagramGetUserFollowersResult {
    private List<InstagramUserSummary> users;
    private String next_max_id;

    public InstagramGetUserFollowersResult(List<InstagramUserSummary> users, String next_max_id) {
        this.users = users;
        this.next_max_id = next_max_id;
    }

    public List<InstagramUserSummary> getUsers() {
        return users;
    }

    public String getNext_max_id() {
        return next_max_id;
    }
}
