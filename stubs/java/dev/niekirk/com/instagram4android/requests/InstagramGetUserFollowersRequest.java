/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.InstagramService;
import dev.niekirk.com.instagram4android.requests.payload.InstagramGetUserFollowersResult;

import java.io.IOException;

public class InstagramGetUserFollowersRequest extends InstagramRequest<InstagramGetUserFollowersResult> {
    private final long userId;
    private final String maxId;

    public InstagramGetUserFollowersRequest(long userId, String maxId) {
        this.userId = userId;
        this.maxId = maxId;
    }

    /**
     * Instead of an HTTP request to Instagram, as the library sends, this stub asks the local
     * InstagramService for the page.
     */
    @Override
    public InstagramGetUserFollowersResult execute(InstagramService service) throws IOException {
        return service.followers(userId, maxId);
    }
}
