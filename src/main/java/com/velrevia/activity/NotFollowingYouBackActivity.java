/*
 * List screen that reuses YourFollowersActivity and only changes the header title and the rows,
 * which are the accounts that do not follow the stored account back.
 */
package com.velrevia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velrevia.R;
import com.velrevia.db.FollowModel;

import java.util.ArrayList;

public class NotFollowingYouBackActivity extends YourFollowersActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHeaderTitle(R.string.not_following_you_back);
    }


    /**
     * Rows come from the follows table for the id in the launching intent.
     */
    @Override
    public ArrayList<FollowModel> getData() {
        return db().follows.listNotFollowingYouBack(getAccountId());
    }
}
