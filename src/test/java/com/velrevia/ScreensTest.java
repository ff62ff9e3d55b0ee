/*
 * Robolectric tests for the dashboard's detail screens and the user detail screen, each opened
 * with an "accountId" extra and checked through its views. open builds a screen from an intent and
 * brings it to the resumed state, text reads a TextView, and rows turns a ListView's adapter into
 * the list of user names it shows. Accounts and stored data come from HostTest's addAndFetch and
 * addAccount, and the expected names, counts and totals are fixed values that depend on that data.
 * The user detail test also follows a row click into the intent it starts and reuses that intent
 * for further screens.
 */
package com.velrevia;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrevia.activity.NotFollowingYouBackActivity;
import com.velrevia.activity.TotalReceivedCommentsActivity;
import com.velrevia.activity.TotalReceivedLikesActivity;
import com.velrevia.activity.TotalReceivedViewCountsActivity;
import com.velrevia.activity.YouAreNotFollowingBackActivity;
import com.velrevia.activity.YourFollowersActivity;
import com.velrevia.activity.YourFollowingsActivity;
import com.velrevia.activity.YourTopThreeFanActivity;
import com.velrevia.activity.userdetail.UserDetailActivity;
import com.velrevia.db.Db;
import com.velrevia.db.FollowModel;

import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 14: the detail screens the dashboard opens, and the user detail a list row opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends HostTest {

    /**
     * Every screen here reads the "accountId" extra, so the intent carries it. setup() runs
     * create, start, postCreate, resume and visible, so the layout is inflated and the first load
     * has started before any assertion.
     */
    private <T extends Activity> T open(Class<T> screen, int accountId) {
        Intent intent = new Intent(app, screen).putExtra("accountId", accountId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Searches from the window's decor view, so any TextView in the activity's layout is found by
     * id.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Fails with a NullPointerException when the id is missing under parent, and with a
     * ClassCastException when it names a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Has the adapter build every row afresh, with no recycled view, so the result does not depend
     * on which rows the ListView has laid out. Names come back in adapter order, so a comparison
     * with a list checks the order as well as the names.
     */
    private List<String> rows(Activity list) {
        ListView listView = list.findViewById(R.id.ListView);
        List<String> userNames = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            userNames.add(text(listView.getAdapter().getView(i, null, listView), R.id.UserNameTextView));
        }
        return userNames;
    }

    @Test
    public void followListsShowTheirUsersOrTheEmptyText() throws Exception {
        int accountId = addAndFetch(1, "alice", "alice-pass");
        YourFollowersActivity followers = open(YourFollowersActivity.class, accountId);
        assertEquals(text(followers, R.id.HeaderTitleTextView), app.getString(R.string.your_followers));
        // With followers bob, carol and erin and followings bob, carol and dave, the two lists
        // below are set differences. dave is followed but does not follow back, and erin follows
        // but is not followed back.
        assertEquals(Arrays.asList("@bob", "@carol", "@erin"), rows(followers));
        assertEquals(Arrays.asList("@bob", "@carol", "@dave"), rows(open(YourFollowingsActivity.class, accountId)));
        assertEquals(Arrays.asList("@dave"), rows(open(NotFollowingYouBackActivity.class, accountId)));
        YouAreNotFollowingBackActivity notBack = open(YouAreNotFollowingBackActivity.class, accountId);
        assertEquals(app.getString(R.string.you_are_not_following_back), text(notBack, R.id.HeaderTitleTextView));
        assertEquals(Arrays.asList("@erin"), rows(notBack));

        // The test relies on accountId + 1 having no stored follows. The screen then shows the
        // empty text and hides the list entirely rather than showing an empty ListView.
        YourFollowersActivity empty = open(YourFollowersActivity.class, accountId + 1);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.EmptyListTextView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ListView).getVisibility());
    }

    @Test
    public void totalsSumTheStoredPosts() throws Exception {
        int accountId = addAndFetch(1, "alice", "alice-pass");
        // Each total is compared as the displayed string, so any formatting such as grouping
        // separators would have to appear in the expected value.
        assertEquals("6", text(open(TotalReceivedLikesActivity.class, accountId), R.id.TotalReceivedLikesTextView));
        assertEquals("3", text(open(TotalReceivedCommentsActivity.class, accountId), R.id.TotalReceivedCommentsTextView));
        assertEquals("40", text(open(TotalReceivedViewCountsActivity.class, accountId), R.id.TotalReceivedViewCountTextView));
    }

    @Test
    public void topThreeFansAreTheMostFrequentLikers() throws Exception {
        // The slots are filled in descending like count: bob with 3, carol with 2, erin with 1.
        // Both the name and the count of each slot are checked.
        YourTopThreeFanActivity fans = open(YourTopThreeFanActivity.class, addAndFetch(1, "alice", "alice-pass"));
        assertEquals("bob", text(fans, R.id.User1UserNameTextView));
        assertEquals("3", text(fans, R.id.User1LikeCountTextView));
        assertEquals("carol", text(fans, R.id.User2UserNameTextView));
        assertEquals("2", text(fans, R.id.User2LikeCountTextView));
        assertEquals("erin", text(fans, R.id.User3UserNameTextView));
        assertEquals("1", text(fans, R.id.User3LikeCountTextView));

        // bob's one post has one liker: only the first slot shows.
        fans = open(YourTopThreeFanActivity.class, addAndFetch(2, "bob", "bob-pass"));
        // When there are fewer likers than slots, the unused slots are hidden through their
        // wrapper views, not left blank.
        assertEquals("alice", text(fans, R.id.User1UserNameTextView));
        assertEquals(View.GONE, fans.findViewById(R.id.Wrapper2).getVisibility());
        assertEquals(View.GONE, fans.findViewById(R.id.Wrapper3).getVisibility());
    }

    @Test
    public void tappingAFollowerShowsTheUsersStatsAndImagePosts() throws Exception {
        // Stored before this process started: nothing has logged in yet.
        int accountId = addAccount(1, "alice", "alice-pass");
        // The follower row is written straight into Db as TYPE_FOLLOWER, so the list has a row
        // although no fetch ran for this account.
        InstagramUserSummary stored = new InstagramUserSummary(2, "bob", "Bob Baker", null);
        Db.getInstance(app).follows.addFollowFromInstagramSummary(stored, accountId, FollowModel.TYPE_FOLLOWER);
        YourFollowersActivity followers = open(YourFollowersActivity.class, accountId);
        ListView listView = followers.findViewById(R.id.ListView);
        // Clicking the row view that the adapter built fires its click listener. Robolectric
        // records the started intent instead of launching it, and getNextStartedActivity returns
        // that intent.
        listView.getAdapter().getView(0, null, listView).performClick();
        Intent detail = shadowOf(followers).getNextStartedActivity();
        assertEquals("bob", detail.getStringExtra("username"));
        assertEquals(accountId, detail.getIntExtra("accountId", -1));

        // The detail screen loads in the background. waitUntil polls until the ProgressBar is
        // hidden, which the test takes as the end of loading.
        final UserDetailActivity bob = Robolectric.buildActivity(UserDetailActivity.class, detail).setup().get();
        waitUntil(() -> bob.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
        // The count and its label share one TextView and are split by a newline.
        assertEquals("2\nfollowers", text(bob, R.id.FollowerCountTextView));
        assertEquals("1\nfollowing", text(bob, R.id.FollowingCountTextView));
        assertEquals(1, ((RecyclerView) bob.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());

        // The grid shows the feed's first page, an image and a video from alice: the video is left
        // out. dave has no posts at all.
        detail.putExtra("username", "alice");
        // The same intent is reused with only "username" replaced, so accountId still names the
        // first account.
        final UserDetailActivity alice = Robolectric.buildActivity(UserDetailActivity.class, detail).setup().get();
        waitUntil(() -> alice.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
        final RecyclerView grid = alice.findViewById(R.id.RecyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Its image has three size candidates.
        waitUntil(() -> ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        detail.putExtra("username", "dave");
        final UserDetailActivity dave = Robolectric.buildActivity(UserDetailActivity.class, detail).setup().get();
        waitUntil(() -> dave.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, dave.findViewById(R.id.EmptyMediaTextView).getVisibility());

        // An account whose stored password no longer logs in: the screen stops and says so.
        detail.putExtra("accountId", addAccount(1, "alice", "changed"));
        // The new account shares the Instagram id 1 but stores the password "changed". Its login
        // is refused, so the load ends with the unknown_error toast instead of data.
        final UserDetailActivity refused = Robolectric.buildActivity(UserDetailActivity.class, detail).setup().get();
        waitUntil(() -> refused.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.unknown_error), toastText());
    }
}
