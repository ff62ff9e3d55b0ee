/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

public class InstagramSearchUsernameResult {
    private InstagramUser user;

    public InstagramSearchUsernameResult(InstagramUser user) {
        this.user = user;
    }

    public InstagramUser getUser() {
        return user;
    }
}
