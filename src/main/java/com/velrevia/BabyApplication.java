package com.velrevia;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.velrevia.api.Api;
import com.velrevia.api.model.ClientInfoModel;
import com.velrevia.api.model.WrappedResponseModel;
import com.velrevia.db.AccountModel;
import com.velrevia.db.Db;

import dev.niekirk.com.instagram4android.Instagram4Android;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds what the screens and services share: the backend's Api, this device's id, the client info
 * last received from the backend, and the Instagram client of the last login.
 */
public class BabyApplication extends Application {
    private static final String PREFS = "app";
    private static final String PREF_FIRST_RUN_DONE = "first_run_done";
    private static final String PREF_DEVICE_ID = "device_id";

    private Api api;
    private ClientInfoModel clientInfo;
    private Instagram4Android instagram;

    public ClientInfoModel getClientInfo() {
        return clientInfo;
    }

    public boolean isFirstRun() {
        return !prefs().getBoolean(PREF_FIRST_RUN_DONE, false);
    }

    public void setFirstRun() {
        prefs().edit().putBoolean(PREF_FIRST_RUN_DONE, true).apply();
    }

    /**
     * Asks the backend for this device's plan; a reply with code 200 replaces the client info and
     * sends REFRESH_CLIENT_INFO to the open screens.
     */
    public void refreshClientInfo() {
        getApi().getClientInfo(getDeviceId_2()).enqueue(new Callback<WrappedResponseModel<ClientInfoModel>>() {
            @Override
            public void onResponse(Call<WrappedResponseModel<ClientInfoModel>> call, Response<WrappedResponseModel<ClientInfoModel>> response) {
                if (response.body() != null && response.body().code == 200) {
                    clientInfo = response.body().result;
                    sendBroadcast(new Intent("REFRESH_CLIENT_INFO"));
                }
            }

            @Override
            public void onFailure(Call<WrappedResponseModel<ClientInfoModel>> call, Throwable t) {
            }
        });
    }

    public synchronized Api getApi() {
        if (api == null) {
            // Replies reach the callbacks on the main thread, as Retrofit does on a device.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * An id made on the first call and kept for this install.
     */
    public synchronized String getDeviceId_2() {
        String deviceId = prefs().getString(PREF_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs().edit().putString(PREF_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Logs the stored account in and keeps its client for getInstagramInstance().
     */
    public boolean login(int accountId) throws IOException {
        AccountModel account = Db.getInstance(this).accounts.getAccountById(accountId);
        Instagram4Android instagram = Instagram4Android.builder()
                .username(account.getUserName())
                .password(account.getPassword())
                .build();
        instagram.setup();
        boolean loggedIn = instagram.login().getLogged_in_user() != null;
        this.instagram = instagram;
        return loggedIn;
    }

    public Instagram4Android getInstagramInstance() {
        return instagram;
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }
}
