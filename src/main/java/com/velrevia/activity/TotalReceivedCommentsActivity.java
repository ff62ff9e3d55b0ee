/*
 * Shows one number: the total comment count of the account whose id was passed as the "accountId"
 * extra, read from the feeds table once in onCreate.
 */
package com.velrevia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.velrevia.R;

public class TotalReceivedCommentsActivity extends BaseActivity {
    private TextView mTotalReceivedCommentsTextView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_received_comments);
        this.mTotalReceivedCommentsTextView = findViewById(R.id.TotalReceivedCommentsTextView);
        Bundle extras = getIntent().getExtras();
        // A missing extra gives id 0, and the text is not refreshed while the screen stays open.
        int accountId = extras.getInt("accountId");
        this.mTotalReceivedCommentsTextView.setText(String.valueOf(db().feeds.getTotalCommentCount(accountId)));
    }
}
