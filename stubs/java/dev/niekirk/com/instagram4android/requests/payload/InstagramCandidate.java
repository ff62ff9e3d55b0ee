/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

public class InstagramCandidate {
    public String url;

    public InstagramCandidate(String url) {
        this.url = url;
    }
}
