/*
 * Part of the stand-in for the instagram4android client library (see Instagram4Android).
 */
package dev.niekirk.com.instagram4android.requests.payload;

import java.util.List;

public class InstagramFeedResult {
    private List<InstagramFeedItem> items;
    private String next_max_id;

    public InstagramFeedResult(List<InstagramFeedItem> items, String next_max_id) {
        this.items = items;
        this.next_max_id = next_max_id;
    }

    public List<InstagramFeedItem> getItems() {
        return items;
    }

    public String getNext_max_id() {
        return next_max_id;
    }
}
