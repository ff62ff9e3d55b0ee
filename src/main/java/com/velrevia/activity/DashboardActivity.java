/*
 * Shows follower and following counts for one stored account and links to the detail screens. The
 * account id comes from the launching intent, and the stored account row is read from the
 * database. The loading flag and the progress bar follow the FetchAccountDataService broadcasts:
 * start sets loading, finish re-reads the stats and clears it, fail clears it and shows an error.
 * While loading is set, navigation and refresh are refused. The paid screens are checked against
 * the cached client info. A manual refresh is allowed at most once an hour after the last sync.
 */
package com.velrevia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velrevia.R;
import com.velrevia.activity.buy.BuyActivity;
import com.velrevia.db.AccountDb;
import com.velrevia.db.AccountModel;
import com.velrevia.service.FetchAccountDataService;
import com.velrevia.view.AccountStatsHeaderView;
import com.velrevia.view.ProductPlanView;

import java.util.Date;

public class DashboardActivity extends BaseActivity {
    private int accountId;
    private AccountModel selectedAccount;
    /**
     * True between a refresh request, or a FETCH_START broadcast, and the matching FETCH_FINISH or
     * FETCH_FAIL. While true, openActivity and tryRefresh refuse to act.
     */
    private boolean loading = false;
    private AccountStatsHeaderView mAccountStatsHeaderView;
    private BroadcastReceiver fetchDataReceiverStart;
    private BroadcastReceiver fetchDataReceiverFinish;
    private BroadcastReceiver fetchDataReceiverFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mAccountStatsHeaderView = findViewById(R.id.AccountStatsHeaderView);
        Bundle extras = getIntent().getExtras();
        // Falls back to id 0 if the extra is missing; openWithAccount always sets it.
        this.accountId = extras.getInt("accountId");
        this.selectedAccount = db().accounts.getAccountById(accountId);
        // loading is still false here, so the first call hides the progress bar.
        toggleLoading();

        this.initStatsUi();

        findViewById(R.id.GoYourFollowers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(YourFollowersActivity.class, false);
            }
        });
        findViewById(R.id.GoYourFollowings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(YourFollowingsActivity.class, false);
            }
        });
        findViewById(R.id.GoNotFollowingYouBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(NotFollowingYouBackActivity.class, true);
            }
        });
        findViewById(R.id.GoYouAreNotFollowingBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(YouAreNotFollowingBackActivity.class, true);
            }
        });
        findViewById(R.id.GoTotalReceivedLikes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(TotalReceivedLikesActivity.class, false);
            }
        });
        findViewById(R.id.GoTotalReceivedComments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(TotalReceivedCommentsActivity.class, false);
            }
        });
        findViewById(R.id.GoTotalReceivedViewCounts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(TotalReceivedViewCountsActivity.class, false);
            }
        });
        findViewById(R.id.GoYourTopThreeFan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(YourTopThreeFanActivity.class, true);
            }
        });
        findViewById(R.id.RefreshData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryRefresh();
            }
        });
        registerBroadcastReceiver();
    }


    @Override
    protected void onClientInfoUpdate() {
        super.onClientInfoUpdate();
        ProductPlanView planView = findViewById(R.id.ProductPlanView);
        planView.refreshUi();
    }


    /**
     * Registers three receivers, one for each service broadcast. All three are registered here and
     * unregistered in onDestroy, so they only update this screen while it exists.
     */
    private void registerBroadcastReceiver() {
        fetchDataReceiverStart = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("DashboardActivity", "FETCH_START onReceive");
                loading = true;
                toggleLoading();
            }
        };
        registerReceiver(fetchDataReceiverStart, new IntentFilter(FetchAccountDataService.FETCH_START));


        fetchDataReceiverFinish = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("DashboardActivity", "FETCH_FINISH onReceive");
                // The counts are rebuilt from the freshly fetched data before the progress bar is
                // hidden.
                initStatsUi();
                loading = false;
                toggleLoading();
            }
        };
        registerReceiver(fetchDataReceiverFinish, new IntentFilter(FetchAccountDataService.FETCH_FINISH));


        fetchDataReceiverFail = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("DashboardActivity", "FETCH_FAIL onReceive");
                // Clearing the flag on failure makes the screen usable again; without it every tap
                // would show the wait message.
                loading = false;
                toast(R.string.unknown_error);
                toggleLoading();
            }
        };
        registerReceiver(fetchDataReceiverFail, new IntentFilter(FetchAccountDataService.FETCH_FAIL));
    }


    private void toggleLoading() {
        if (this.loading) {
            findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ProgressBar).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (fetchDataReceiverStart != null) {
            unregisterReceiver(fetchDataReceiverStart);
        }
        if (fetchDataReceiverFinish != null) {
            unregisterReceiver(fetchDataReceiverFinish);
        }
        if (fetchDataReceiverFail != null) {
            unregisterReceiver(fetchDataReceiverFail);
        }
    }


    /**
     * The name and picture come from the account row cached in selectedAccount, while all four
     * counts are queried from the database on each call. The two mismatch counts are the sizes of
     * the full lists, so each call loads both lists.
     */
    private void initStatsUi() {
        mAccountStatsHeaderView.setProfilePicUrl(this.selectedAccount.getProfilePicUrl());
        mAccountStatsHeaderView.setUserName(this.selectedAccount.getUserName());
        mAccountStatsHeaderView.setFollowerCount(db().follows.getFollowerCount(accountId));
        mAccountStatsHeaderView.setFollowingCount(db().follows.getFollowingCount(accountId));

        TextView notFollowingYouBackCount = findViewById(R.id.NotFollowingYouBackCount);
        int notFollowingYouBackCountInt = db().follows.listNotFollowingYouBack(accountId).size();
        // Formats with the default locale, so digits follow the device's locale settings.
        notFollowingYouBackCount.setText(String.format("%d", notFollowingYouBackCountInt));

        TextView youAreNotFollowingBackCount = findViewById(R.id.YouAreNotFollowingBackCount);
        int youAreNotFollowingBackCountInt = db().follows.listYouAreNotFollowingBack(accountId).size();
        youAreNotFollowingBackCount.setText(String.format("%d", youAreNotFollowingBackCountInt));
    }


    /**
     * Each branch either stops with a message or opens the screen with the account id. While
     * loading it shows the wait toast. For a paid screen, missing client info shows an error and
     * asks the application to refresh it, and the "product_free" key opens the purchase screen.
     */
    private void openActivity(Class activityClass, boolean requiresPaid) {
        if (loading) {
            toast(R.string.wait_sync);
            return;
        }
        if (requiresPaid) {
            if (this.clientInfo == null) {
                toast(R.string.unknown_error);
                this.app.refreshClientInfo();
                return;
            }
            if (this.clientInfo.product_key.equals("product_free")) {
                BuyActivity.start(this);
                return;
            }
        }

        Intent intent = new Intent(this, activityClass);
        intent.putExtra("accountId", this.accountId);
        startActivity(intent);
    }


    /**
     * Re-reads the account row so its state and last sync time are current. It refuses when a
     * fetch is already running, either by the loading flag or by the ACCOUNT_STATE_FETCHING state.
     */
    private void tryRefresh() {
        if (loading) {
            toast(R.string.wait_sync);
            return;
        }
        this.selectedAccount = db().accounts.getAccountById(accountId);
        if (this.selectedAccount.getState().equals(AccountDb.ACCOUNT_STATE_FETCHING)) {
            toast(R.string.wait_sync);
            return;
        }

        Log.d("DashboardActivity", "tryRefresh(): " + this.selectedAccount.getLast_sync());

        Date now = new Date();
        Date last_sync = this.selectedAccount.getLast_sync();
        // The gap must exceed 3,600,000 ms. For example, a sync 30 minutes ago gives 1,800,000 ms,
        // so the wait toast appears; a sync 61 minutes ago gives 3,660,000 ms, so a fetch starts.
        boolean enoughGapFromLastSync = (now.getTime() - last_sync.getTime()) > 60 * 60 * 1000;
        if (enoughGapFromLastSync) { // 1 h
            // The flag is set before the service starts so further taps are refused at once. The
            // progress bar only appears when FETCH_START arrives, since toggleLoading is not
            // called here.
            loading = true;
            FetchAccountDataService.startFetchAccountData(this, accountId);
        } else {
            toast(R.string.refresh_wait_delay);
        }
    }


    /**
     * Puts the id under the "accountId" key that onCreate and the detail screens read.
     */
    public static void openWithAccount(Activity callerActivity, int accountId) {
        Intent intent = new Intent(callerActivity, DashboardActivity.class);
        intent.putExtra("accountId", accountId);
        callerActivity.startActivity(intent);
    }
}
