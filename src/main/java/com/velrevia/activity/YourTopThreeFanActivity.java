/*
 * Shows up to three users who liked this account's feed the most, one card per rank. onCreate
 * looks up every card view, fetches the likers for the account id passed in the intent, and fills
 * each card from the matching list index. Card i is filled only when the list has more than i
 * entries and entry i is not null; otherwise that card is hidden.
 */
package com.velrevia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevia.CircleTransform;
import com.velrevia.R;
import com.velrevia.db.FeedLikerModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class YourTopThreeFanActivity extends BaseActivity {

    /**
     * One card container per rank; each one is set to GONE when there is no liker for its rank.
     */
    View mWrapper1, mWrapper2, mWrapper3;
    ImageView mUser1ProfilePicImageView, mUser2ProfilePicImageView, mUser3ProfilePicImageView;
    TextView
            mUser1FullNameTextView, mUser2FullNameTextView, mUser3FullNameTextView,
            mUser1UserNameTextView, mUser2UserNameTextView, mUser3UserNameTextView,
            mUser1LikeCountTextView, mUser2LikeCountTextView, mUser3LikeCountTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_top_three_fan);
        mWrapper1 = findViewById(R.id.Wrapper1);
        mWrapper2 = findViewById(R.id.Wrapper2);
        mWrapper3 = findViewById(R.id.Wrapper3);
        mUser1ProfilePicImageView = findViewById(R.id.User1ProfilePicImageView);
        mUser2ProfilePicImageView = findViewById(R.id.User2ProfilePicImageView);
        mUser3ProfilePicImageView = findViewById(R.id.User3ProfilePicImageView);
        mUser1FullNameTextView = findViewById(R.id.User1FullNameTextView);
        mUser2FullNameTextView = findViewById(R.id.User2FullNameTextView);
        mUser3FullNameTextView = findViewById(R.id.User3FullNameTextView);
        mUser1UserNameTextView = findViewById(R.id.User1UserNameTextView);
        mUser2UserNameTextView = findViewById(R.id.User2UserNameTextView);
        mUser3UserNameTextView = findViewById(R.id.User3UserNameTextView);
        mUser1LikeCountTextView = findViewById(R.id.User1LikeCountTextView);
        mUser2LikeCountTextView = findViewById(R.id.User2LikeCountTextView);
        mUser3LikeCountTextView = findViewById(R.id.User3LikeCountTextView);

        // The account id comes from the intent extra "accountId". Index 0 fills the first card, 1
        // the second and 2 the third; any later entries are not shown.
        ArrayList<FeedLikerModel> mostLikers = db().feedLikers.mostFeedLikers(getIntent().getExtras().getInt("accountId"));

        // Logs the first liker's name for debugging, behind the same guard used to fill the first
        // card.
        if(mostLikers.size()>0 && mostLikers.get(0) != null)
            Log.d("YourTopThreeFanActivity", "mostLikers: " + mostLikers.get(0).getFullName());
        // The size check comes before get(0), so an empty list hides the card instead of throwing.
        // For example, a two-entry list fills cards 1 and 2 and hides card 3.
        if(mostLikers.size()>0 && mostLikers.get(0) != null)
        {
            Picasso.get().
                    load(mostLikers.get(0).getProfilePicUrl()).
                    transform(new CircleTransform()).
                    into(mUser1ProfilePicImageView);

            mUser1FullNameTextView.setText(mostLikers.get(0).getFullName());
            mUser1UserNameTextView.setText(mostLikers.get(0).getUsername());
            // String.valueOf is needed because TextView.setText(int) would treat the count as a
            // string resource id.
            mUser1LikeCountTextView.setText(String.valueOf(mostLikers.get(0).getLikeCount()));
        }
        else
        {
            mWrapper1.setVisibility(View.GONE);
        }

        if(mostLikers.size()>1 && mostLikers.get(1) != null)
        {
            // Cards 2 and 3 are set visible explicitly when they have data.
            mWrapper2.setVisibility(View.VISIBLE);
            Picasso.get().
                    load(mostLikers.get(1).getProfilePicUrl()).
                    transform(new CircleTransform()).
                    into(mUser2ProfilePicImageView);

            mUser2FullNameTextView.setText(mostLikers.get(1).getFullName());
            mUser2UserNameTextView.setText(mostLikers.get(1).getUsername());
            mUser2LikeCountTextView.setText(String.valueOf(mostLikers.get(1).getLikeCount()));
        }
        else
        {
            mWrapper2.setVisibility(View.GONE);
        }

        if(mostLikers.size()>2 && mostLikers.get(2) != null)
        {
            mWrapper3.setVisibility(View.VISIBLE);
            Picasso.get().
                    load(mostLikers.get(2).getProfilePicUrl()).
                    transform(new CircleTransform()).
                    into(mUser3ProfilePicImageView);

            mUser3FullNameTextView.setText(mostLikers.get(2).getFullName());
            mUser3UserNameTextView.setText(mostLikers.get(2).getUsername());
            mUser3LikeCountTextView.setText(String.valueOf(mostLikers.get(2).getLikeCount()));
        }
        else
        {
            mWrapper3.setVisibility(View.GONE);
        }
    }
}
