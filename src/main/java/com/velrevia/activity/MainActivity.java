/*
 * Start screen listing the stored accounts. Tapping a row opens its dashboard, and a button opens
 * the add-account screen for a result. When that result is RESULT_OK, the list is re-read from the
 * database. onCreate also starts SyncClientService, then either marks the first run or asks the
 * application to refresh client info. It then builds a rating dialog and shows it.
 */
package com.velrevia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.velrevia.CircleTransform;
import com.velrevia.R;
import com.velrevia.db.AccountModel;
import com.velrevia.service.SyncClientService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private UsersListAdapter mUsersListAdapter;
    private ListView mUsersListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mUsersListAdapter = new UsersListAdapter(this);
        mUsersListView = findViewById(R.id.UsersListView);
        mUsersListView.setAdapter(mUsersListAdapter);

        findViewById(R.id.GoAddNewUserScreenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAccountActivity.open(MainActivity.this);
            }
        });
        this.initList();
        // The client sync service is started on every creation of this screen.
        startService(new Intent(this, SyncClientService.class));

        // The first launch only records that it happened; later launches refresh the client info,
        // which reaches open screens through the "REFRESH_CLIENT_INFO" broadcast.
        if (app.isFirstRun()) {
            app.setFirstRun();
        } else {
            app.refreshClientInfo();
        }


        // show is called on each creation of this screen, with a threshold of 3 and a session
        // count of 2 passed to the RatingDialog library.
        final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3)
                .session(2)
                .ratingBarColor(R.color.headerColor)
                .build();
        ratingDialog.show();


    }


    /**
     * An empty list only shows the empty-list text and does not pass data to the adapter. A
     * non-empty list hides the text and replaces the adapter's data.
     */
    private void initList() {
        ArrayList<AccountModel> accounts = db().accounts.listAccounts();
        if (accounts.isEmpty()) {
            findViewById(R.id.EmptyAccountListTextView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.EmptyAccountListTextView).setVisibility(View.GONE);
            mUsersListAdapter.setData(accounts);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add-account result reloads the list; a cancelled result or any other
        // request code is ignored.
        if (requestCode == AddAccountActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            this.initList();
        }
    }


    /**
     * Holds the account list and binds each row to a user name, a circular profile picture and a
     * click that opens that account's dashboard.
     */
    private class UsersListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<AccountModel> dataList = new ArrayList<AccountModel>();
        private final Activity activity;


        public UsersListAdapter(Activity callerActivity) {
            activity = callerActivity;
            inflater = (LayoutInflater) callerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Keeps the given list itself rather than a copy, then tells the ListView to redraw.
         */
        public void setData(ArrayList<AccountModel> data) {
            this.dataList = data;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return dataList.size();
        }


        @Override
        public AccountModel getItem(int i) {
            return dataList.get(i);
        }


        @Override
        public long getItemId(int i) {
            // Uses the database row id as the item id.
            return dataList.get(i).getId();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AccountModel accountModel = this.getItem(position);
            // A recycled row view is reused and rebound below; a new row is inflated only when
            // none is given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_account_list, null);
            }

            TextView userName = convertView.findViewById(R.id.UserNameTextView);
            ImageView profilePic = convertView.findViewById(R.id.UserProfilePicImageView);
            userName.setText(accountModel.getUserName());
            // Picasso loads the picture in the background and crops it to a circle with
            // CircleTransform. Binding a reused ImageView to a new request replaces any earlier
            // request for it.
            Picasso.get()
                    .load(accountModel.getProfilePicUrl())
                    .transform(new CircleTransform())
                    .into(profilePic);

            // The listener is set again on each bind, so a recycled row opens the account it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DashboardActivity.openWithAccount(activity, accountModel.getId());
                }
            });
            return convertView;
        }
    }
}
