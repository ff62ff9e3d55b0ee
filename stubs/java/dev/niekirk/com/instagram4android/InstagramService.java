/*
 * Stand-in for the Instagram service that the instagram4android client talks to. Every answer is
 * computed from a JSON data file of users, who follows whom, and each user's posts with their
 * likers. The file's path is the system property "instagram4android.data" (default
 * stubs/instagram-data.json); its "page_size" sets how many entries a paged answer holds, and an
 * optional "request_limit" how many requests a login may send before the service, as when it rate
 * limits, answers each one as failed, with no list.
 */
package dev.niekirk.com.instagram4android;

import com.google.gson.Gson;

import dev.niekirk.com.instagram4android.requests.payload.InstagramCandidate;
import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedItem;
import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramGetMediaLikersResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramGetUserFollowersResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramImageVersions_2;
import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramSearchUsernameResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUser;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class InstagramService {
    private int page_size;
    private Integer request_limit;
    private List<User> users;
    private long requests;

    private static class User {
        long pk;
        String username;
        String password;
        String full_name;
        String profile_pic_url;
        List<Long> following = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
    }

    private static class Post {
        long pk;
        int media_type;
        int like_count;
        int comment_count;
        int view_count;
        List<String> candidates = new ArrayList<>();
        List<Long> likers = new ArrayList<>();
    }

    private static class Page<T> {
        List<T> items;
        String next_max_id;
    }

    static InstagramService load() {
        String path = System.getProperty("instagram4android.data", "stubs/instagram-data.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, InstagramService.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    InstagramLoginResult login(String username, String password) {
        User user = findByName(username);
        if (user == null) {
            return new InstagramLoginResult(null, "invalid_user");
        }
        if (!user.password.equals(password)) {
            return new InstagramLoginResult(null, "bad_password");
        }
        return new InstagramLoginResult(toUser(user), null);
    }

    public InstagramSearchUsernameResult searchUsername(String username) {
        if (limited()) {
            return new InstagramSearchUsernameResult(null);
        }
        User user = findByName(username);
        return new InstagramSearchUsernameResult(user == null ? null : toUser(user));
    }

    public InstagramGetUserFollowersResult followers(long userPk, String maxId) {
        return followPage(followersOf(userPk), maxId);
    }

    public InstagramGetUserFollowersResult following(long userPk, String maxId) throws IOException {
        return followPage(findAll(find(userPk).following), maxId);
    }

    public InstagramFeedResult feed(long userPk, String maxId) throws IOException {
        if (limited()) {
            return new InstagramFeedResult(null, null);
        }
        Page<Post> page = page(find(userPk).posts, maxId);
        List<InstagramFeedItem> items = new ArrayList<>();
        for (Post post : page.items) {
            List<InstagramCandidate> candidates = new ArrayList<>();
            for (String url : post.candidates) {
                candidates.add(new InstagramCandidate(url));
            }
            items.add(new InstagramFeedItem(post.pk, post.media_type, post.like_count, post.comment_count,
                    post.view_count, new InstagramImageVersions_2(candidates)));
        }
        return new InstagramFeedResult(items, page.next_max_id);
    }

    public InstagramGetMediaLikersResult likers(long mediaPk) throws IOException {
        if (limited()) {
            return new InstagramGetMediaLikersResult(null);
        }
        for (User user : users) {
            for (Post post : user.posts) {
                if (post.pk == mediaPk) {
                    return new InstagramGetMediaLikersResult(toSummaries(findAll(post.likers)));
                }
            }
        }
        throw new IOException("media not found: " + mediaPk);
    }

    private boolean limited() {
        return request_limit != null && requests++ >= request_limit;
    }

    private <T> Page<T> page(List<T> all, String maxId) {
        int start = maxId == null ? 0 : Integer.parseInt(maxId);
        int end = Math.min(start + page_size, all.size());
        Page<T> page = new Page<>();
        page.items = new ArrayList<>(all.subList(start, end));
        page.next_max_id = end < all.size() ? String.valueOf(end) : null;
        return page;
    }

    private InstagramGetUserFollowersResult followPage(List<User> all, String maxId) {
        if (limited()) {
            return new InstagramGetUserFollowersResult(null, null);
        }
        Page<User> page = page(all, maxId);
        return new InstagramGetUserFollowersResult(toSummaries(page.items), page.next_max_id);
    }

    private List<User> followersOf(long userPk) {
        List<User> followers = new ArrayList<>();
        for (User user : users) {
            if (user.following.contains(userPk)) {
                followers.add(user);
            }
        }
        return followers;
    }

    private InstagramUser toUser(User user) {
        return new InstagramUser(user.pk, user.profile_pic_url, followersOf(user.pk).size(), user.following.size());
    }

    private static List<InstagramUserSummary> toSummaries(List<User> users) {
        List<InstagramUserSummary> summaries = new ArrayList<>();
        for (User user : users) {
            summaries.add(new InstagramUserSummary(user.pk, user.username, user.full_name, user.profile_pic_url));
        }
        return summaries;
    }

    private User findByName(String username) {
        for (User user : users) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        return null;
    }

    private List<User> findAll(List<Long> pks) throws IOException {
        List<User> found = new ArrayList<>();
        for (long pk : pks) {
            found.add(find(pk));
        }
        return found;
    }

    private User find(long pk) throws IOException {
        for (User user : users) {
            if (user.pk == pk) {
                return user;
            }
        }
        throw new IOException("user not found: " + pk);
    }
}
