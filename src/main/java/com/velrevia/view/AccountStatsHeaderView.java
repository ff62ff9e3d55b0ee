/*
 * Compound view that inflates view_account_stats_header into itself and offers one setter per
 * field; each setter finds its child by id and fills it, loading the picture through Picasso with
 * CircleTransform and formatting the counts with string resources.
 */
package com.velrevia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevia.CircleTransform;
import com.velrevia.R;
import com.squareup.picasso.Picasso;

/**
 * Header of an Instagram user: round picture, user name, follower and following counts.
 */
public class AccountStatsHeaderView extends LinearLayout {

    public AccountStatsHeaderView(Context context, @Nullable AttributeSet attrs) {
        // Both constructors inflate the same layout, so the child views exist before any setter
        // runs.
        super(context, attrs);
        inflate(context, R.layout.view_account_stats_header, this);
    }

    public AccountStatsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_account_stats_header, this);
    }

    /**
     * Picasso loads the image asynchronously, so the picture can appear after the other fields.
     */
    public void setProfilePicUrl(String profilePicUrl) {
        Picasso.get()
                .load(profilePicUrl)
                .transform(new CircleTransform())
                .into((ImageView) findViewById(R.id.ProfilePicImageView));
    }

    public void setUserName(String userName) {
        ((TextView) findViewById(R.id.UserNameTextView)).setText(userName);
    }

    /**
     * The count is the format argument of follower_count; the dashboard test reads "3\nfollowers"
     * for three followers from a view with this id.
     */
    public void setFollowerCount(int followerCount) {
        ((TextView) findViewById(R.id.FollowerCountTextView)).setText(getContext().getString(R.string.follower_count, followerCount));
    }

    public void setFollowingCount(int followingCount) {
        ((TextView) findViewById(R.id.FollowingCountTextView)).setText(getContext().getString(R.string.following_count, followingCount));
    }
}
