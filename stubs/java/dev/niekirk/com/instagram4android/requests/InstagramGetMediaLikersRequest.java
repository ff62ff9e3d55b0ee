/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.InstagramService;
import dev.niekirk.com.instagram4android.requests.payload.InstagramGetMediaLikersResult;

import java.io.IOException;

public class InstagramGetMediaLikersRequest extends InstagramRequest<InstagramGetMediaLikersResult> {
    private final long mediaId;

    public InstagramGetMediaLikersRequest(long mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * The library's request sends a GET to Instagram over HTTP; this stub instead calls the local
     * InstagramService directly.
     */
    @Override
    public InstagramGetMediaLikersResult execute(InstagramService service) throws IOException {
        return service.likers(mediaId);
    }
}
