/*
 * Robolectric tests for the launcher screen and the client info it syncs. The first test starts
 * MainActivity on a fresh install and runs the services it started. The client info that arrives
 * then has to show up in a YourFollowersActivity that is already open. The second test uses a
 * first session only to use up the first run. It then checks that a later launch lists the stored
 * accounts, broadcasts one REFRESH_CLIENT_INFO and shows a dialog, which the test name calls the
 * rating prompt.
 */
package com.velrevia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrevia.activity.MainActivity;
import com.velrevia.activity.YourFollowersActivity;
import com.velrevia.db.AccountModel;
import com.velrevia.db.Db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: the launcher screen, the client sync and the client info shown by open screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends HostTest {

    @Test
    public void firstStartShowsEmptyListAndSyncsClientIntoOpenScreens() throws Exception {
        // After the first launch isFirstRun is already false, and no dialog is shown on this run,
        // unlike the later start below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.EmptyAccountListTextView).getVisibility());
        assertFalse(app.isFirstRun());
        assertNull(ShadowDialog.getLatestDialog());

        // While no client info exists, the plan view of an open list screen stays hidden.
        Intent listIntent = new Intent(app, YourFollowersActivity.class).putExtra("accountId", 1);
        YourFollowersActivity list = Robolectric.buildActivity(YourFollowersActivity.class, listIntent).setup().get();
        View planView = list.findViewById(R.id.ProductPlanView);
        assertEquals(View.GONE, planView.getVisibility());

        // SyncClientService registers the device; its code 200 refreshes the client info.
        runStartedServices();
        waitUntil(() -> app.getClientInfo() != null);
        assertEquals("product_free", app.getClientInfo().product_key);
        // This is the same planView fetched before the sync. The open screen updated itself
        // without being rebuilt.
        assertEquals(View.VISIBLE, planView.getVisibility());
        assertEquals("Free", ((TextView) list.findViewById(R.id.PlanNameTextView)).getText().toString());
    }

    @Test
    public void laterStartListsAccountsRefreshesClientInfoAndAsksForRating() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedServices();
        waitUntil(() -> app.getClientInfo() != null);
        // The count sits in an array because the anonymous receiver can only capture effectively
        // final locals.
        final int[] refreshes = {0};
        // The receiver is registered before the second MainActivity starts, so that launch's
        // broadcast is counted.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes[0]++;
            }
        }, new IntentFilter("REFRESH_CLIENT_INFO"));
        // The account is stored directly in Db, so the list shows it without any login.
        AccountModel account = new AccountModel();
        account.setUserName("alice");
        Db.getInstance(app).accounts.addAccount(account);

        // The second session: no longer the first run, so client info is asked for at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView accounts = main.findViewById(R.id.UsersListView);
        assertEquals(View.GONE, main.findViewById(R.id.EmptyAccountListTextView).getVisibility());
        assertEquals(1, accounts.getAdapter().getCount());
        View row = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("alice", ((TextView) row.findViewById(R.id.UserNameTextView)).getText().toString());

        // Exactly one refresh is expected from the second launch.
        waitUntil(() -> refreshes[0] == 1);

        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating != null && rating.isShowing());
    }
}
