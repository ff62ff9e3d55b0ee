/*
 * Robolectric tests, built on HostTest, of adding an account through AddAccountActivity and of
 * FetchAccountDataService. The login helper drives the real screen and waits for its button to
 * come back on. The other tests store an account directly, then run the started services on a
 * worker thread before reading the database. The expected counts come from the Instagram test
 * data: alice's followers are bob, carol and erin, and she follows bob, carol and dave.
 */
package com.velrevia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import com.velrevia.activity.AddAccountActivity;
import com.velrevia.db.AccountDb;
import com.velrevia.db.AccountModel;
import com.velrevia.db.Db;
import com.velrevia.db.FollowModel;
import com.velrevia.service.FetchAccountDataService;
import com.velrevia.service.SyncAddAccountService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: adding an account and fetching its data, with the rules the fetch rests on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HostTest {

    private AddAccountActivity logIn(String userName, String password) throws Exception {
        // setup() takes the activity through create, start and resume, so the inputs and the
        // button are in place before they are typed into.
        final AddAccountActivity screen = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.UserNameInput)).setText(userName);
        ((EditText) screen.findViewById(R.id.PasswordInput)).setText(password);
        screen.findViewById(R.id.LoginBtn).performClick();
        // The button is disabled while a login runs and enabled when it ends, so waiting on it
        // waits for the login result.
        waitUntil(() -> screen.findViewById(R.id.LoginBtn).isEnabled());
        return screen;
    }

    @Test
    public void addAccountStoresReplacesReportsAndFetches() throws Exception {
        // Logging the same user in twice checks that a second add replaces the first, since only
        // one row may remain.
        logIn("alice", "alice-pass");
        AddAccountActivity screen = logIn("alice", "alice-pass");
        assertEquals(app.getString(R.string.login_result_ok), toastText());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        ArrayList<AccountModel> accounts = Db.getInstance(app).accounts.listAccounts();
        assertEquals(1, accounts.size());
        assertEquals(1L, accounts.get(0).getPk());

        // The screen must have started both the sync service and the fetch service;
        // runStartedServices then runs them in order, so the follower count comes from the fetch.
        List<String> started = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(SyncAddAccountService.class.getName()));
        assertTrue(started.contains(FetchAccountDataService.class.getName()));
        runStartedServices();
        assertEquals(3, Db.getInstance(app).follows.getFollowerCount(accounts.get(0).getId()));
    }

    @Test
    public void leavingTheScreenDuringALoginLetsTheUserLogInAgain() throws Exception {
        ActivityController<AddAccountActivity> controller = Robolectric.buildActivity(AddAccountActivity.class).setup();
        AddAccountActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.UserNameInput)).setText("alice");
        ((EditText) screen.findViewById(R.id.PasswordInput)).setText("alice-pass");
        screen.findViewById(R.id.LoginBtn).performClick();
        // Pausing and resuming while the login is in flight must still leave the button enabled
        // and the progress bar hidden.
        controller.pause().resume();
        idle();
        assertTrue(screen.findViewById(R.id.LoginBtn).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.ProgressBar).getVisibility());
    }

    @Test
    public void wrongPasswordIsToldAndStoresNothing() throws Exception {
        // A rejected login toasts login_result_fail, keeps the screen open and stores no account.
        AddAccountActivity screen = logIn("alice", "wrong");
        assertEquals(app.getString(R.string.login_result_fail), toastText());
        assertFalse(screen.isFinishing());
        assertTrue(Db.getInstance(app).accounts.listAccounts().isEmpty());
    }

    @Test
    public void fetchPagesThroughAllDataAndMarksTheAccount() throws Exception {
        final List<String> broadcasts = new ArrayList<>();
        // The receiver records every fetch broadcast action in arrival order.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter(FetchAccountDataService.FETCH_START);
        filter.addAction(FetchAccountDataService.FETCH_FINISH);
        filter.addAction(FetchAccountDataService.FETCH_FAIL);
        app.registerReceiver(receiver, filter);

        // before is read ahead of the fetch, so last_sync can be checked as no older than it.
        long before = System.currentTimeMillis();
        int accountId = addAndFetch(1, "alice", "alice-pass");
        Db db = Db.getInstance(app);
        // Two pages each (page size 2): bob, carol, erin follow; bob, carol, dave are followed.
        assertEquals(3, db.follows.listFollowers(accountId).size());
        assertEquals(3, db.follows.listFollowings(accountId).size());
        assertEquals(3, db.feeds.listFeeds(accountId).size());
        assertEquals(3, db.feedLikers.mostFeedLikers(accountId).size());
        AccountModel account = db.accounts.getAccountById(accountId);
        assertEquals(AccountDb.ACCOUNT_STATE_FETCH_OK, account.getState());
        assertTrue(account.getLast_sync().getTime() >= before);
        // A whole fetch sends eight of these broadcasts, and FETCH_FINISH comes last.
        assertEquals(8, broadcasts.size());
        assertEquals(FetchAccountDataService.FETCH_FINISH, broadcasts.get(7));

        // A second fetch replaces the rows instead of adding to them.
        FetchAccountDataService.startFetchAccountData(app, accountId);
        runStartedServices();
        assertEquals(3, db.follows.getFollowerCount(accountId));
        assertEquals(6, db.feeds.getTotalLikeCount(accountId));
    }

    @Test
    public void failedLoginKeepsTheStoredData() throws Exception {
        // With the password "changed" the service's login fails, so the fetch must end in
        // FETCH_FAIL with the earlier follower still stored.
        int accountId = addAccount(1, "alice", "changed");
        Db db = Db.getInstance(app);
        InstagramUserSummary follower = new InstagramUserSummary(9, "old", "Old Follower", null);
        db.follows.addFollowFromInstagramSummary(follower, accountId, FollowModel.TYPE_FOLLOWER);

        FetchAccountDataService.startFetchAccountData(app, accountId);
        runStartedServices();
        assertEquals(AccountDb.ACCOUNT_STATE_FETCH_FAIL, db.accounts.getAccountById(accountId).getState());
        assertEquals("old", db.follows.listFollowers(accountId).get(0).getUsername());
    }

    @Test
    public void aFailedPageFailsTheFetchAndKeepsTheListItWouldReplace() throws Exception {
        int accountId = addAccount(1, "alice", "alice-pass");
        Db db = Db.getInstance(app);
        InstagramUserSummary follower = new InstagramUserSummary(9, "old", "Old Follower", null);
        db.follows.addFollowFromInstagramSummary(follower, accountId, FollowModel.TYPE_FOLLOWER);
        String data = new String(Files.readAllBytes(Paths.get("stubs/instagram-data.json")), StandardCharsets.UTF_8);
        try {
            // The service answers this many requests, then fails the rest with no list: the first
            // follower page, the second follower page, the second following page, the second feed
            // page.
            for (int limit : new int[]{0, 1, 3, 5}) {
                // Each round copies the full data, adds request_limit and writes it to a temp file
                // named by the instagram4android.data property.
                JsonObject limited = new Gson().fromJson(data, JsonObject.class);
                limited.addProperty("request_limit", limit);
                Path file = Files.createTempFile("instagram-data", ".json");
                file.toFile().deleteOnExit();
                Files.write(file, limited.toString().getBytes(StandardCharsets.UTF_8));
                System.setProperty("instagram4android.data", file.toString());
                FetchAccountDataService.startFetchAccountData(app, accountId);
                runStartedServices();
                assertEquals(AccountDb.ACCOUNT_STATE_FETCH_FAIL, db.accounts.getAccountById(accountId).getState());
                // Limit 0 fails the first follower page and limit 1 the second, so the follower
                // list is never replaced and the old follower stays alone. With limit 3 or 5 both
                // follower pages arrived, so the followers were replaced by the three fetched ones
                // before a later list failed.
                assertEquals(limit < 3 ? 1 : 3, db.follows.getFollowerCount(accountId));
            }
        } finally {
            // The property is cleared in finally, so later tests are not limited even if an
            // assertion fails.
            System.clearProperty("instagram4android.data");
        }
    }

    @Test
    public void notFollowingBackListsAreSetDifferencesByPk() throws Exception {
        int accountId = addAndFetch(1, "alice", "alice-pass");
        {
            // Matching by pk, dave is followed but does not follow back, and erin follows but is
            // not followed.
            ArrayList<FollowModel> notFollowingYouBack = Db.getInstance(app).follows.listNotFollowingYouBack(accountId);
            assertEquals(1, notFollowingYouBack.size());
            assertEquals("dave", notFollowingYouBack.get(0).getUsername());
            ArrayList<FollowModel> youAreNotFollowingBack = Db.getInstance(app).follows.listYouAreNotFollowingBack(accountId);
            assertEquals(1, youAreNotFollowingBack.size());
            assertEquals("erin", youAreNotFollowingBack.get(0).getUsername());
        }
    }
}
