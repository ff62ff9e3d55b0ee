/*
 * Shows a list of follow records for the current account. onCreate builds the adapter, fills it
 * once from getData() and then shows either the list or the empty-list text. getData() is public
 * and overridable, and onCreate calls it virtually, so a subclass can supply a different list
 * through the same screen. Each row reuses its child views through a RowHolder stored as the row's
 * tag. Tapping a row opens the user detail screen for that row's username.
 */
package com.velrevia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevia.CircleTransform;
import com.velrevia.R;
import com.velrevia.activity.userdetail.UserDetailActivity;
import com.velrevia.db.FollowModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class YourFollowersActivity extends BaseDataListActivity<FollowModel> {

    /**
     * Created in onCreate; it holds the only reference to the list the ListView shows.
     */
    private FollowerListAdapter followerListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        followerListAdapter = new FollowerListAdapter(this);
        mListView.setAdapter(followerListAdapter);
        // Because getData() is resolved at runtime, the followings subclass's override supplies
        // the list here, not this class's version.
        followerListAdapter.setData(getData());
        setHeaderTitle(R.string.your_followers);

        // The count is read right after setData, so an empty result shows the empty text and hides
        // the list; this check runs only once, in onCreate.
        if(followerListAdapter.getCount()==0) {
            mEmptyListTextView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        else {
            mEmptyListTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result goes straight into the adapter's setData, which keeps this same list object
     * rather than a copy.
     */
    public ArrayList<FollowModel> getData()
    {
        return db().follows.listFollowers(getAccountId());
    }

    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups; it is
     * attached with setTag and read back with getTag.
     */
    private static class RowHolder
    {
        private View wrapper;
        private TextView fullNameTextView;
        private TextView userNameTextView;
        private ImageView profilePicImageView;
    }

    private class FollowerListAdapter extends BaseAdapter
    {
        /**
         * Starts as an empty list so getCount returns 0 before setData runs; setData replaces the
         * reference outright.
         */
        private ArrayList<FollowModel> dataList = new ArrayList<>();
        private final Activity activity;
        private final LayoutInflater inflater;

        FollowerListAdapter(Activity activity) {
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(ArrayList<FollowModel> dataList) {
            this.dataList = dataList;
            // Tells the ListView to query getCount and getView again for the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public FollowModel getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the model's own id, not its position.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            RowHolder holder;

            // A null convertView means no recycled row is available: inflate one and attach a new
            // holder. Otherwise the holder tagged at setTag is cast back.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.row_follow_model, null);
                holder = new RowHolder();
                holder.wrapper = rowView.findViewById(R.id.Wrapper);
                holder.userNameTextView = rowView.findViewById(R.id.UserNameTextView);
                holder.fullNameTextView = rowView.findViewById(R.id.FullNameTextView);
                holder.profilePicImageView = rowView.findViewById(R.id.UserProfilePicImageView);
                rowView.setTag(holder);
            } else {
                holder = (RowHolder) rowView.getTag();
            }

            // Final so the anonymous listener can capture it; the listener is replaced on every
            // bind, so a recycled row opens the user it now shows.
            final FollowModel item = getItem(position);
            holder.wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailActivity.openWithUsername(activity, item.getUsername(), getAccountId());
                }
            });
            holder.fullNameTextView.setText(item.getFullName());
            // For username "ann" the text becomes "@ann".
            holder.userNameTextView.setText(String.format("@%s", item.getUsername()));

            // Picasso loads the picture asynchronously, crops it to a circle and targets the
            // recycled ImageView, so the row shows this item's picture.
            Picasso.get().
                    load(item.getProfilePicUrl()).
                    transform(new CircleTransform()).
                    into(holder.profilePicImageView);

            return rowView;
        }
    }
}
