/*
 * Runs a full data refresh for one local account on the IntentService worker thread. It logs in,
 * replaces the stored followers, followings and feed, and then records the likers of each stored
 * feed item. Each stage is bracketed by FETCH_START and FETCH_FINISH broadcasts, and the account
 * state moves from fetching to fetch-ok or fetch-fail. The three paging syncs gather every page
 * before deleting and re-inserting rows, and an exception skips all later stages. The follow list
 * cache is cleared before and after the run.
 */
package com.velrevia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velrevia.BabyApplication;
import com.velrevia.db.AccountDb;
import com.velrevia.db.AccountModel;
import com.velrevia.db.Db;
import com.velrevia.db.FeedModel;
import com.velrevia.db.FollowModel;

import dev.niekirk.com.instagram4android.Instagram4Android;
import dev.niekirk.com.instagram4android.requests.InstagramGetMediaLikersRequest;
import dev.niekirk.com.instagram4android.requests.InstagramGetUserFollowersRequest;
import dev.niekirk.com.instagram4android.requests.InstagramGetUserFollowingRequest;
import dev.niekirk.com.instagram4android.requests.InstagramUserFeedRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedItem;
import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramGetMediaLikersResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramGetUserFollowersResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import java.io.IOException;
import java.util.ArrayList;

public class FetchAccountDataService extends IntentService {

    /**
     * FETCH_START and FETCH_FINISH are each sent four times on a successful run, once per stage.
     * FETCH_FAIL is sent once on a failed login or an exception.
     */
    public static String FETCH_START = "com.instababy.service.FetchAccountDataService.FETCH_START";
    public static String FETCH_FINISH = "com.instababy.service.FetchAccountDataService.FETCH_FINISH";
    public static String FETCH_FAIL = "com.instababy.service.FetchAccountDataService.FETCH_FAIL";

    public FetchAccountDataService() {
        super("FetchAccountDataService");
    }

    /**
     * Assigned at the start of each onHandleIntent, so it is null until the first intent is
     * handled.
     */
    public BabyApplication app;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        app = (BabyApplication) getApplication();
        sendBroadcast(new Intent(FETCH_START));
        // A missing extra yields -1, and that value is still passed to getAccountById, the state
        // updates and login.
        int accountId = intent.getIntExtra("accountId", -1);
        AccountModel account = db().accounts.getAccountById(accountId);
        db().accounts.updateAccountState(accountId, AccountDb.ACCOUNT_STATE_FETCHING);
        // Clears the cached follow lists so no stale list survives the delete and re-insert below.
        db().follows.invalidateFollowCache();
        try {
            // Stages run strictly in this order because syncMyFeedLikes reads the feed rows that
            // syncMyFeed has just written. updateAccountLastSync runs only after all four stages
            // have finished.
            if (app.login(accountId)) {
                syncMyFollowers(app.getInstagramInstance(), account);
                sendBroadcast(new Intent(FETCH_FINISH));

                sendBroadcast(new Intent(FETCH_START));
                syncMyFollowings(app.getInstagramInstance(), account);
                sendBroadcast(new Intent(FETCH_FINISH));

                sendBroadcast(new Intent(FETCH_START));
                syncMyFeed(app.getInstagramInstance(), account);
                sendBroadcast(new Intent(FETCH_FINISH));

                sendBroadcast(new Intent(FETCH_START));
                syncMyFeedLikes(app.getInstagramInstance(), account);
                sendBroadcast(new Intent(FETCH_FINISH));

                db().accounts.updateAccountState(accountId, AccountDb.ACCOUNT_STATE_FETCH_OK);
                db().accounts.updateAccountLastSync(accountId);
            } else {
                sendBroadcast(new Intent(FETCH_FAIL));
                db().accounts.updateAccountState(accountId, AccountDb.ACCOUNT_STATE_FETCH_FAIL);
            }
        } catch (Exception e) {
            // Any exception lands here, including the IOException from a failed page. Stages that
            // already finished keep their new rows, and the last-sync time is left unchanged.
            e.printStackTrace();
            sendBroadcast(new Intent(FETCH_FAIL));
            db().accounts.updateAccountState(accountId, AccountDb.ACCOUNT_STATE_FETCH_FAIL);
        }
        // Runs on both success and failure, so list readers reload from the current table
        // contents.
        db().follows.invalidateFollowCache();
    }

    /**
     * Queues a refresh for one account. IntentService handles queued intents one at a time, so two
     * requests run back to back rather than together.
     */
    public static void startFetchAccountData(Context context, int accountId) {
        Intent intent = new Intent(context, FetchAccountDataService.class);
        intent.putExtra("accountId", accountId);
        context.startService(intent);
    }

    /**
     * Pages until next_max_id is null and gathers every user in memory before touching the
     * database. A network error or a failed page while paging therefore leaves the old rows in
     * place.
     */
    private void syncMyFollowers(Instagram4Android inst, AccountModel account) throws IOException {
        // Paging starts with a null cursor, and each response's next_max_id feeds the next request
        // until it comes back null. For example, pages of 200 and 57 users give 257 summaries,
        // then one delete and 257 inserts.
        ArrayList<InstagramUserSummary> followers = new ArrayList<>();
        String nextMaxId = null;
        do {
            final InstagramGetUserFollowersRequest request = new InstagramGetUserFollowersRequest(
                    account.getPk(),
                    nextMaxId
            );
            final InstagramGetUserFollowersResult followersResult =
                    inst.sendRequest(request);
            if (followersResult.getUsers() != null) {
                followers.addAll(followersResult.getUsers());
                nextMaxId = followersResult.getNext_max_id();
                Log.d("FetchAccountDataService", "syncMyFollowers: " + followersResult.getUsers().size());
            } else {
                throw new IOException("syncMyFollowers: page failed");
            }
        } while (nextMaxId != null);
        // Removes only this account's follower rows. The following rows are left for
        // syncMyFollowings.
        db().follows.deleteAllFollowByAccountIdAndType(account.getId(), FollowModel.TYPE_FOLLOWER);
        for (InstagramUserSummary ius : followers) {
            db().follows.addFollowFromInstagramSummary(ius, account.getId(), FollowModel.TYPE_FOLLOWER);
        }
    }

    /**
     * Uses the same gather-all-pages-then-replace scheme as syncMyFollowers, for the following
     * type. The response is typed as InstagramGetUserFollowersResult, which supplies the user list
     * and next_max_id here too.
     */
    private void syncMyFollowings(Instagram4Android inst, AccountModel account) throws IOException {
        ArrayList<InstagramUserSummary> followings = new ArrayList<>();
        String nextMaxId = null;
        do {
            final InstagramGetUserFollowingRequest request = new InstagramGetUserFollowingRequest(
                    account.getPk(),
                    nextMaxId
            );
            final InstagramGetUserFollowersResult followingsResult =
                    inst.sendRequest(request);
            if (followingsResult.getUsers() != null) {
                followings.addAll(followingsResult.getUsers());
                nextMaxId = followingsResult.getNext_max_id();
                Log.d("FetchAccountDataService", "syncMyFollowings: " + followingsResult.getUsers().size());
            } else {
                throw new IOException("syncMyFollowings: page failed");
            }
        } while (nextMaxId != null);
        db().follows.deleteAllFollowByAccountIdAndType(account.getId(), FollowModel.TYPE_FOLLOWING);
        for (InstagramUserSummary ius : followings) {
            db().follows.addFollowFromInstagramSummary(ius, account.getId(), FollowModel.TYPE_FOLLOWING);
        }
    }

    private void syncMyFeed(Instagram4Android inst, AccountModel account) throws IOException {
        ArrayList<InstagramFeedItem> feeds = new ArrayList<>();
        String nextMaxId = null;
        do {
            // The third argument, 0L, is passed unchanged on every page; only nextMaxId varies.
            final InstagramUserFeedRequest request = new InstagramUserFeedRequest(account.getPk(), nextMaxId, 0L);
            final InstagramFeedResult feedsResult = inst.sendRequest(request);
            if (feedsResult.getItems() != null) {
                feeds.addAll(feedsResult.getItems());
                nextMaxId = feedsResult.getNext_max_id();
                Log.d("FetchAccountDataService", "syncMyFeed: " + feedsResult.getItems().size());
            } else {
                throw new IOException("syncMyFeed: page failed");
            }
        } while (nextMaxId != null);
        // Likers are cleared along with feed items because syncMyFeedLikes repopulates them for
        // the new items. Only feed rows are re-inserted in this method.
        db().feeds.deleteAllFeedsByAccountId(account.getId());
        db().feedLikers.deleteAllFeedLikesByAccountId(account.getId());
        for (InstagramFeedItem item: feeds) {
            db().feeds.addFeedFromInstagramFeed(item, account.getId());
        }
    }

    /**
     * Unlike the other stages, this one neither pages nor throws IOException. A failed request for
     * one item is logged and the loop moves on to the next item. Only the users returned by the
     * single request per item are stored.
     */
    private void syncMyFeedLikes(Instagram4Android inst, AccountModel account) {
        ArrayList<FeedModel> feeds = db().feeds.listFeeds(account.getId());
        for (FeedModel feed : feeds) {
            try {
                InstagramGetMediaLikersRequest request = new InstagramGetMediaLikersRequest(feed.getMediaId());
                InstagramGetMediaLikersResult result = inst.sendRequest(request);
                if (result.getUsers() != null) {
                    for (InstagramUserSummary userSummary : result.getUsers()) {
                        db().feedLikers.addFeedLikeFromInstagramFeed(userSummary, account.getId(), feed.getMediaId());
                    }
                }
                // Waits a random 0 to 99 milliseconds between items, since the cast truncates a
                // value in [0, 100).
                Thread.sleep((long) (Math.random() * 100));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Looks up the shared Db through Db.getInstance on every call instead of keeping a reference.
     */
    private Db db() { return Db.getInstance(this); }

}
