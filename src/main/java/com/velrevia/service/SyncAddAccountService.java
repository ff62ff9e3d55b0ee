/*
 * Reports a newly added local account to the app's backend API. startSyncAddAccount packs the
 * account id and username into an intent, and the worker thread sends them with the device id
 * through an asynchronous Retrofit call. The outcome is only logged; nothing is retried or stored.
 */
package com.velrevia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velrevia.BabyApplication;
import com.velrevia.api.model.WrappedResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncAddAccountService extends IntentService {

    private BabyApplication app;

    public SyncAddAccountService() {
        super("SyncAddAccountService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        app = (BabyApplication) getApplication();
        String username = intent.getStringExtra("username");
        // startSyncAddAccount always puts both extras, so getExtras() is non-null on that path.
        int accountId = intent.getExtras().getInt("accountId");
        Log.d("SyncAddAccountService", "username: " + username);
        Log.d("SyncAddAccountService", "accountId: " + accountId);
        // enqueue returns immediately, so onHandleIntent finishes before the response arrives. The
        // result is handled later in the callback, not on this worker thread.
        app.getApi().addAccount(app.getDeviceId_2(), username, accountId)
                .enqueue(new Callback<WrappedResponseModel<String>>() {
                    @Override
                    public void onResponse(Call<WrappedResponseModel<String>> call, Response<WrappedResponseModel<String>> response) {
                        // Logs the body's code when a body was parsed, and otherwise the HTTP
                        // status, for example 500 for an error response with no body.
                        Log.d("SyncAddAccountService", "onResponse: " + (response.body() != null ? response.body().code : response.code()));
                    }

                    @Override
                    public void onFailure(Call<WrappedResponseModel<String>> call, Throwable t) {
                        Log.d("SyncAddAccountService", "onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * Carries the id and the username as extras, which onHandleIntent reads back under the same
     * keys.
     */
    public static void startSyncAddAccount(Context context, int accountId, String username) {
        Intent intent = new Intent(context, SyncAddAccountService.class);
        intent.putExtra("accountId", accountId);
        intent.putExtra("username", username);
        context.startService(intent);
    }

}
