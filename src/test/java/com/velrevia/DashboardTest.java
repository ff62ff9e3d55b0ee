/*
 * Robolectric tests of DashboardActivity, opened with an accountId extra. They cover the counts it
 * shows once FetchAccountDataService has stored data, the refusals of its refresh button, and the
 * progress bar that the fetch broadcasts drive. They also cover which screens open straight away
 * and which need client info and a paid plan. Accounts are stored and fetched through HostTest's
 * helpers, where alice has three followers and three followings.
 */
package com.velrevia;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrevia.activity.DashboardActivity;
import com.velrevia.activity.YourFollowersActivity;
import com.velrevia.activity.buy.BuyActivity;
import com.velrevia.db.AccountDb;
import com.velrevia.db.Db;
import com.velrevia.service.FetchAccountDataService;
import com.velrevia.service.SyncClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the dashboard's counts, its refresh rules, the fetch broadcasts and the paid-screen gate. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends HostTest {

    private DashboardActivity open(int accountId) {
        // The dashboard learns which account to show only from this accountId extra.
        Intent intent = new Intent(app, DashboardActivity.class).putExtra("accountId", accountId);
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    private String text(DashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountsCountsOnceFetched() throws Exception {
        int accountId = addAccount(1, "alice", "alice-pass");
        DashboardActivity dashboard = open(accountId);
        // Before any fetch no follow rows exist, so this count is 0.
        assertEquals("0", text(dashboard, R.id.NotFollowingYouBackCount));

        // The fetch clears the follow lists that the dashboard read before it.
        FetchAccountDataService.startFetchAccountData(app, accountId);
        runStartedServices();
        // The same dashboard instance is read after the fetch, so the counts must be refreshed
        // when the fetch ends, without reopening the screen.
        assertEquals("alice", text(dashboard, R.id.UserNameTextView));
        assertEquals("3\nfollowers", text(dashboard, R.id.FollowerCountTextView));
        assertEquals("3\nfollowing", text(dashboard, R.id.FollowingCountTextView));
        // Each of these is 1: dave is not following back, and alice is not following erin back.
        assertEquals("1", text(dashboard, R.id.NotFollowingYouBackCount));
        assertEquals("1", text(dashboard, R.id.YouAreNotFollowingBackCount));
    }

    @Test
    public void refreshIsRefusedWithinAnHourAndWhileFetching() throws Exception {
        int accountId = addAndFetch(1, "alice", "alice-pass");
        DashboardActivity dashboard = open(accountId);
        // A fetch has just finished, so last_sync is within the hour and the tap is refused with
        // refresh_wait_delay.
        dashboard.findViewById(R.id.RefreshData).performClick();
        assertEquals(app.getString(R.string.refresh_wait_delay), toastText());

        // last_sync is still recent and the state is now FETCHING, yet the toast is wait_sync, so
        // the fetching check answers first; neither tap starts a service.
        Db.getInstance(app).accounts.updateAccountState(accountId, AccountDb.ACCOUNT_STATE_FETCHING);
        dashboard.findViewById(R.id.RefreshData).performClick();
        assertEquals(app.getString(R.string.wait_sync), toastText());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void refreshFetchesFollowingTheBroadcastsAndRefusesWhileLoading() throws Exception {
        int accountId = addAndFetch(1, "alice", "alice-pass");
        // Last synced two hours ago.
        Db.getInstance(app).getWritableDatabase().execSQL("UPDATE accounts SET last_sync = ? WHERE _id = ?",
                new Object[]{System.currentTimeMillis() - 2 * 60 * 60 * 1000, accountId});
        // Opened with last_sync two hours back, the dashboard is not loading, so its progress bar
        // starts hidden.
        DashboardActivity dashboard = open(accountId);
        View progress = dashboard.findViewById(R.id.ProgressBar);
        assertEquals(View.GONE, progress.getVisibility());

        // The first tap passes the one-hour rule and queues the fetch. A second tap before that
        // fetch runs gets wait_sync, and GoYourFollowers opens nothing while loading.
        dashboard.findViewById(R.id.RefreshData).performClick();
        assertEquals(FetchAccountDataService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        dashboard.findViewById(R.id.RefreshData).performClick();
        assertEquals(app.getString(R.string.wait_sync), toastText());
        dashboard.findViewById(R.id.GoYourFollowers).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // The queued service has not run yet, so FETCH_START is sent by hand; the bar shows only
        // once the main looper delivers it.
        app.sendBroadcast(new Intent(FetchAccountDataService.FETCH_START));
        idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Running the queued fetch ends it with FETCH_FINISH, which hides the bar again.
        runStartedServices();
        assertEquals(View.GONE, progress.getVisibility());

        // A FETCH_FAIL broadcast is reported to the user as unknown_error.
        app.sendBroadcast(new Intent(FetchAccountDataService.FETCH_FAIL));
        idle();
        assertEquals(app.getString(R.string.unknown_error), toastText());
    }

    @Test
    public void paidScreensNeedClientInfoAndAPaidPlan() throws Exception {
        int accountId = addAndFetch(1, "alice", "alice-pass");
        DashboardActivity dashboard = open(accountId);
        ShadowActivity shadow = shadowOf(dashboard);

        // YourFollowersActivity opens without any plan check and gets the same accountId.
        dashboard.findViewById(R.id.GoYourFollowers).performClick();
        Intent free = shadow.getNextStartedActivity();
        assertEquals(YourFollowersActivity.class.getName(), free.getComponent().getClassName());
        assertEquals(accountId, free.getIntExtra("accountId", -1));

        // No client info yet: the tap is dropped and client info is asked for.
        dashboard.findViewById(R.id.GoNotFollowingYouBack).performClick();
        assertEquals(app.getString(R.string.unknown_error), toastText());
        assertNull(shadow.getNextStartedActivity());

        // Running SyncClientService makes client info arrive; with the free plan, the paid
        // screen's tap then opens BuyActivity.
        app.startService(new Intent(app, SyncClientService.class));
        runStartedServices();
        waitUntil(() -> app.getClientInfo() != null);
        dashboard.findViewById(R.id.GoNotFollowingYouBack).performClick();
        assertEquals(BuyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
