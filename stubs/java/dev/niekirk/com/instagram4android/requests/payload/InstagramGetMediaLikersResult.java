/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

import java.util.List;

public class InstagramGetMediaLikersResult {
    private List<InstagramUserSummary> users;

    public InstagramGetMediaLikersResult(List<InstagramUserSummary> users) {
        this.users = users;
    }

    public List<InstagramUserSummary> getUsers() {
        return users;
    }
}
