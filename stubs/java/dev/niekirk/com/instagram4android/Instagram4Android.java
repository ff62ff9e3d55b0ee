/*
 * Stand-in for the instagram4android client library (dev.niekirk.com.instagram4android), which no
 * registry here serves. Only the members the app calls are here. Requests are answered by
 * InstagramService, a stand-in of the Instagram service that computes each answer from a data file.
 */
package dev.niekirk.com.instagram4android;

import dev.niekirk.com.instagram4android.requests.InstagramRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;

import java.io.IOException;

public class Instagram4Android {
    private final String username;
    private final String password;
    private InstagramService service;
    private boolean loggedIn;

    private Instagram4Android(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Connects to the service: reads its data file (see InstagramService).
     */
    public void setup() {
        service = InstagramService.load();
    }

    public InstagramLoginResult login() throws IOException {
        InstagramLoginResult result = service.login(username, password);
        loggedIn = result.getLogged_in_user() != null;
        return result;
    }

    /**
     * Sends a request as the logged-in user; the service refuses it without a login.
     */
    public <T> T sendRequest(InstagramRequest<T> request) throws IOException {
        if (!loggedIn) {
            throw new IOException("login_required");
        }
        return request.execute(service);
    }

    public static class Builder {
        private String username;
        private String password;

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Instagram4Android build() {
            return new Instagram4Android(username, password);
        }
    }
}
