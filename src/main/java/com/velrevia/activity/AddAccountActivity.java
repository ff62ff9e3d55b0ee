/*
 * Lets the user sign in to an Instagram account and, on success, stores it and returns RESULT_OK
 * to the caller. The click handler reads both inputs and calls tryLogin. tryLogin disables the
 * button, shows the progress bar and runs the login on an AsyncTask, whose onPostExecute handles
 * the result on the main thread. A successful login replaces any stored account with the same user
 * name, starts the add-account sync and the data fetch services for the new row id, then finishes.
 * onPause cancels a running login and resets the screen.
 */
package com.velrevia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrevia.R;
import com.velrevia.db.AccountModel;
import com.velrevia.db.Db;
import com.velrevia.service.FetchAccountDataService;
import com.velrevia.service.SyncAddAccountService;

import dev.niekirk.com.instagram4android.Instagram4Android;
import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;

import java.io.IOException;

public class AddAccountActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult by open(); MainActivity checks for it in onActivityResult
     * to know when to reload its account list.
     */
    public static int REQUEST_CODE = 19013;
    private Button mLoginBtn;
    private View mProgressBar;
    /**
     * Kept so onPause can cancel it. It is never cleared, so onPause also cancels an already
     * finished task, which has no effect beyond resetting the views.
     */
    private AsyncTask<Void, Void, InstagramLoginResult> loginTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        mLoginBtn = findViewById(R.id.LoginBtn);
        mProgressBar = findViewById(R.id.ProgressBar);
    }

    /**
     * Passes the raw text of both fields to tryLogin with no checks, so empty strings go straight
     * to the login call.
     */
    public void onLoginBtnClick(View v) {
        EditText userNameEditText = findViewById(R.id.UserNameInput);
        EditText passwordEditText = findViewById(R.id.PasswordInput);

        tryLogin(userNameEditText.getText().toString(), passwordEditText.getText().toString());
    }


    /**
     * The anonymous task holds a reference to this activity, and the matching lint warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void tryLogin(final String userName, final String password) {
        // The button stays disabled while a login runs so a second tap cannot start a parallel
        // login; onPostExecute, or onPause when it cancels the login, enables it again.
        mLoginBtn.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        loginTask = new AsyncTask<Void, Void, InstagramLoginResult>() {
            @Override
            protected InstagramLoginResult doInBackground(Void... params) {
                // Each attempt builds a new client from the typed credentials, and setup runs
                // before login.
                Instagram4Android instagram = Instagram4Android.builder().username(userName).password(password).build();
                instagram.setup();
                // Stays null when login throws IOException; onPostExecute then shows an error.
                InstagramLoginResult result = null;
                try {
                    result = instagram.login();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(InstagramLoginResult result) {
                super.onPostExecute(result);
                mLoginBtn.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                if (result == null) {
                    AddAccountActivity.this.toast(R.string.unknown_error);
                    return;
                }

                // A result whose logged_in_user is null counts as a refused login. Its error type
                // is only logged, and the user sees a generic failure toast.
                if (result.getLogged_in_user() == null) {
                    Log.d("AddAccountActivity", "result: " + result.getError_type());
                    AddAccountActivity.this.toast(R.string.login_result_fail);
                } else {
                    AddAccountActivity.this.toast(R.string.login_result_ok);

                    // The stored record combines the server's pk and profile picture URL with the
                    // user name and password exactly as they were typed.
                    AccountModel account = new AccountModel();
                    account.setPk(result.getLogged_in_user().getPk());
                    account.setUserName(userName);
                    account.setPassword(password);
                    account.setProfilePicUrl(result.getLogged_in_user().getProfile_pic_url());
                    // Deleting by user name first makes re-adding an account replace its old row
                    // rather than add a duplicate. From then on the id returned by addAccount
                    // identifies the account.
                    Db.getInstance(AddAccountActivity.this).accounts.deleteAccountByUserName(userName);
                    long accountId = Db.getInstance(AddAccountActivity.this).accounts.addAccount(account);

                    // The long row id is narrowed to int because both services take an int. An id
                    // above Integer.MAX_VALUE would wrap.
                    SyncAddAccountService.startSyncAddAccount(AddAccountActivity.this, (int) accountId, userName);
                    FetchAccountDataService.startFetchAccountData(AddAccountActivity.this, (int) accountId);

                    // The result intent carries no extras, because MainActivity only checks the
                    // request code and RESULT_OK.
                    Intent data = new Intent();
                    AddAccountActivity.this.setResult(Activity.RESULT_OK, data);
                    AddAccountActivity.this.finish();
                }
            }
        };
        loginTask.execute();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled AsyncTask delivers no result to onPostExecute; cancel(true) also interrupts
        // the background thread. The screen is made ready for a new login.
        if (loginTask != null) {
            loginTask.cancel(true);
            mLoginBtn.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Launches the screen for a result, so the caller's onActivityResult receives REQUEST_CODE.
     */
    public static void open(Activity callerActivity) {
        Intent intent = new Intent(callerActivity, AddAccountActivity.class);
        callerActivity.startActivityForResult(intent, REQUEST_CODE);
    }
}
