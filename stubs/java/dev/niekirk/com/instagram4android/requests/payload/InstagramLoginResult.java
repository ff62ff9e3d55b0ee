/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

public class InstagramLoginResult {
    private InstagramUser logged_in_user;
    private String error_type;

    public InstagramLoginResult(InstagramUser logged_in_user, String error_type) {
        this.logged_in_user = logged_in_user;
        this.error_type = error_type;
    }

    public InstagramUser getLogged_in_user() {
        return logged_in_user;
    }

    public String getError_type() {
        return error_type;
    }
}
