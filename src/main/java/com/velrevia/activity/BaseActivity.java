/*
 * Shared base for the app's screens. onCreate hides the action bar, caches the application's
 * ClientInfoModel and registers a receiver for the "REFRESH_CLIENT_INFO" broadcast; onDestroy
 * unregisters it. Each broadcast re-reads the client info through onClientInfoUpdate, which
 * subclasses extend to refresh their own views. toast, db and isFreeUser are shortcuts that
 * subclasses use.
 */
package com.velrevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrevia.BabyApplication;
import com.velrevia.api.model.ClientInfoModel;
import com.velrevia.db.Db;

public class BaseActivity extends AppCompatActivity {
    protected BabyApplication app;
    /**
     * Can be null until the application has client info; isFreeUser and
     * DashboardActivity.openActivity both check for that.
     */
    protected ClientInfoModel clientInfo;
    private BroadcastReceiver refreshClientReceiver;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        this.app = ((BabyApplication)this.getApplication());
        this.clientInfo = app.getClientInfo();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        refreshClientReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread, so subclass overrides of onClientInfoUpdate may touch
                // views directly.
                onClientInfoUpdate();
            }
        };
        registerReceiver(refreshClientReceiver, new IntentFilter("REFRESH_CLIENT_INFO"));
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (refreshClientReceiver != null) {
            unregisterReceiver(refreshClientReceiver);
        }
    }


    protected void onClientInfoUpdate() {
        this.clientInfo = app.getClientInfo();
    }


    /**
     * Missing client info counts as free. Otherwise only the key "product_free" returns true, and
     * any other product key returns false.
     */
    public boolean isFreeUser() {
        if (this.clientInfo == null) return true;
        if ("product_free".equals(this.clientInfo.product_key)) {
            return true;
        }
        return false;
    }


    public void toast(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
    }


    public Db db() {
        return Db.getInstance(this);
    }
}
