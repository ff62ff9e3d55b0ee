/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

import java.util.List;

public class InstagramImageVersions_2 {
    public List<InstagramCandidate> candidates;

    public InstagramImageVersions_2(List<InstagramCandidate> candidates) {
        this.candidates = candidates;
    }
}
