/*
 * Shows the accounts the current user follows by reusing the followers screen; only the data
 * source and header title differ.
 */
package com.velrevia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velrevia.R;
import com.velrevia.db.FollowModel;

import java.util.ArrayList;

public class YourFollowingsActivity extends YourFollowersActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after the parent has set its own title, so this title replaces it.
        setHeaderTitle(R.string.your_followings);
    }

    public ArrayList<FollowModel> getData()
    {
        return db().follows.listFollowings(getAccountId());
    }
}
