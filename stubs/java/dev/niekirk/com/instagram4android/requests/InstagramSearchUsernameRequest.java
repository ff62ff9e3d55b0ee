/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.InstagramService;
import dev.niekirk.com.instagram4android.requests.payload.InstagramSearchUsernameResult;

import java.io.IOException;

public class InstagramSearchUsernameRequest extends InstagramRequest<InstagramSearchUsernameResult> {
    private final String username;

    public InstagramSearchUsernameRequest(String username) {
        this.username = username;
    }

    @Override
    public InstagramSearchUsernameResult execute(InstagramService service) throws IOException {
        return service.searchUsername(username);
    }
}
