/*
 * Registers this install with the backend API by sending the device id and package name through an
 * asynchronous Retrofit call. A body code of 200 makes the application reload its client info;
 * failures and other codes are only logged.
 */
package com.velrevia.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velrevia.BabyApplication;
import com.velrevia.api.model.WrappedResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncClientService extends IntentService {

    private BabyApplication app;

    public SyncClientService() { super("SyncClientService"); }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        app = (BabyApplication) getApplication();
        app.getApi().syncClient(app.getDeviceId_2(), app.getPackageName())
        .enqueue(new Callback<WrappedResponseModel<String>>() {
            @Override
            public void onResponse(Call<WrappedResponseModel<String>> call, Response<WrappedResponseModel<String>> response) {
                if (response.body() != null) {
                    Log.d("SyncClientService", "onResponse: " + response.body().code);
                }
                // Only a parsed body whose code is 200 triggers refreshClientInfo. An HTTP success
                // carrying another body code, or no body at all, leaves the client info unchanged.
                if (response.body() != null && response.body().code == 200) {
                    app.refreshClientInfo();
                }
            }
            @Override
            public void onFailure(Call<WrappedResponseModel<String>> call, Throwable t) {
                Log.d("SyncClientService", "onFailure: " + t.getMessage());
            }
        });
    }

}
