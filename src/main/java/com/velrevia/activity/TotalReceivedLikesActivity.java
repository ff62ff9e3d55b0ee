/*
 * Shows one number: the total like count of the account whose id was passed as the "accountId"
 * extra, read from the feeds table once in onCreate.
 */
package com.velrevia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.velrevia.R;

public class TotalReceivedLikesActivity extends BaseActivity {
    private TextView mTotalReceivedLikesTextView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_received_likes);
        this.mTotalReceivedLikesTextView = findViewById(R.id.TotalReceivedLikesTextView);
        Bundle extras = getIntent().getExtras();
        // A missing extra gives id 0, and the text is not updated after a later fetch.
        int accountId = extras.getInt("accountId");
        this.mTotalReceivedLikesTextView.setText(String.valueOf(db().feeds.getTotalLikeCount(accountId)));
    }
}
