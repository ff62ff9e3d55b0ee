/*
 * Shows one account's profile stats and a grid of its image posts. onCreate wires the header, a
 * three-column grid, its adapter and the spacing decoration, then starts a background thread. That
 * thread logs in with the stored account id, looks up the username and fetches that user's feed,
 * keeping the results in fields. It then posts back through runOnUiThread, which fills the header,
 * hides the progress bar and shows the grid, an empty message or an error toast. openWithUsername
 * builds the intent that carries the two extras onCreate reads.
 */
package com.velrevia.activity.userdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrevia.R;
import com.velrevia.activity.BaseActivity;
import com.velrevia.view.AccountStatsHeaderView;

import dev.niekirk.com.instagram4android.requests.InstagramSearchUsernameRequest;
import dev.niekirk.com.instagram4android.requests.InstagramUserFeedRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramSearchUsernameResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUser;

import java.io.IOException;

public class UserDetailActivity extends BaseActivity {

    private String username;

    /**
     * Stored account id that is passed to app.login before any request is sent.
     */
    private int accountId;

    private AccountStatsHeaderView mAccountStatsHeaderView;

    private RecyclerView mRecyclerView;
    private View mRecyclerViewWrapper;
    private MultiMediaGridAdapter multiMediaGridAdapter;
    private ProgressBar mProgressBar;
    private TextView mEmptyMediaTextView;

    private InstagramUser user;
    private InstagramFeedResult instagramFeedResult;
    /**
     * Kept so that onPause can interrupt the loader.
     */
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        mAccountStatsHeaderView = findViewById(R.id.AccountStatsHeaderView);
        // getExtras is dereferenced directly, so the activity must be started with both extras, as
        // openWithUsername does.
        username = getIntent().getExtras().getString("username");
        accountId = getIntent().getExtras().getInt("accountId");

        mAccountStatsHeaderView.setUserName(username);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerViewWrapper = findViewById(R.id.RecyclerViewWrapper);
        mRecyclerView.setLayoutManager(layoutManager);
        mProgressBar = findViewById(R.id.ProgressBar);
        mEmptyMediaTextView = findViewById(R.id.EmptyMediaTextView);
        multiMediaGridAdapter = new MultiMediaGridAdapter(this);
        mRecyclerView.setAdapter(multiMediaGridAdapter);
        mRecyclerView.addItemDecoration(new MultiMediaGridItemDecoration());

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Login and both sendRequest calls do network I/O, which is why they run on
                    // this worker thread and not on the UI thread.
                    app.login(accountId);
                    InstagramSearchUsernameResult instagramSearchUsernameResult = app.getInstagramInstance().sendRequest(new InstagramSearchUsernameRequest(username));
                    if (instagramSearchUsernameResult.getUser() == null) {
                        // When no user matches the username, the screen is closed; finish is
                        // called from the worker thread here.
                        finish();
                        return;
                    }

                    user = instagramSearchUsernameResult.getUser();
                    if (user != null) {
                        // Fetches the user's feed by pk and keeps the result in a field, so the UI
                        // runnable below can read it.
                        instagramFeedResult = app.getInstagramInstance().sendRequest(new InstagramUserFeedRequest(user.pk, null, 0L));
                    }
                    // Views may only be touched on the UI thread, so every view update is posted
                    // here.
                    UserDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (user != null) {
                                updateStats();
                            }

                            mProgressBar.setVisibility(View.GONE);
                            // The empty check below uses the unfiltered item list, so it tests
                            // whether the feed had any items at all, not whether it had any
                            // images.
                            if (instagramFeedResult != null && instagramFeedResult.getItems() != null) {
                                multiMediaGridAdapter.setMultiMedias(instagramFeedResult.getItems());
                                // For an empty feed, the wrapper is shown with the empty message
                                // and the list itself is hidden.
                                if (instagramFeedResult.getItems().isEmpty()) {
                                    mRecyclerViewWrapper.setVisibility(View.VISIBLE);
                                    mEmptyMediaTextView.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    mRecyclerViewWrapper.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.d("UserDetailActivity", "instagramFeedResult: " + instagramFeedResult);
                                toast(R.string.unknown_error);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an I/O failure only the progress bar is hidden and an error toast is
                    // shown; the grid wrapper stays as it was.
                    UserDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                            toast(R.string.unknown_error);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // interrupt only sets the thread's interrupt flag, and run never checks that flag.
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Called only after user is known to be non-null; it copies the picture URL and both counts
     * into the header.
     */
    private void updateStats() {
        mAccountStatsHeaderView.setProfilePicUrl(user.profile_pic_url);
        mAccountStatsHeaderView.setFollowerCount(user.follower_count);
        mAccountStatsHeaderView.setFollowingCount(user.following_count);
    }

    /**
     * The extra keys "username" and "accountId" must match the ones onCreate reads.
     */
    public static void openWithUsername(Activity fromActivity, String username, int accountId) {
        Intent intent = new Intent(fromActivity, UserDetailActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("accountId", accountId);
        fromActivity.startActivity(intent);
    }
}
