/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.InstagramService;
import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedResult;

import java.io.IOException;

public class InstagramUserFeedRequest extends InstagramRequest<InstagramFeedResult> {
    private final long userId;
    private final String maxId;

    /**
     * This stub ignores minTimestamp, unlike instagram4android, which puts it in the feed URL as
     * min_timestamp.
     */
    public InstagramUserFeedRequest(long userId, String maxId, long minTimestamp) {
        this.userId = userId;
        this.maxId = maxId;
    }

    @Override
    public InstagramFeedResult execute(InstagramService service) throws IOException {
        return service.feed(userId, maxId);
    }
}
