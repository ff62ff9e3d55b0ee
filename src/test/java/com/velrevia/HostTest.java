package com.velrevia;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.velrevia.db.AccountModel;
import com.velrevia.db.Db;
import com.velrevia.service.FetchAccountDataService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host does for the app and Robolectric leaves out: a fresh process per test (the
 * database singleton is dropped), Picasso's manifest provider, running the services the app
 * starts, and letting background work reach the main thread. The backend stand-in listens on the
 * port that the app's api_base_url names.
 */
public abstract class HostTest {
    private static boolean backendStarted;

    protected BabyApplication app;

    @Before
    public void setUp() throws Exception {
        if (!backendStarted) {
            try {
                BackendServer.start(8089);
            } catch (BindException alreadyRunning) {
                // started by an earlier sandbox of this run
            }
            backendStarted = true;
        }
        Field instance = Db.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Db previous = (Db) instance.get(null);
        if (previous != null) {
            previous.close();
        }
        instance.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = (BabyApplication) RuntimeEnvironment.getApplication();
    }

    /** Stores an account as the add-account screen does. */
    protected int addAccount(long pk, String userName, String password) {
        AccountModel account = new AccountModel();
        account.setPk(pk);
        account.setUserName(userName);
        account.setPassword(password);
        return (int) Db.getInstance(app).accounts.addAccount(account);
    }

    /** Stores an account and fetches its data. */
    protected int addAndFetch(long pk, String userName, String password) throws Exception {
        int accountId = addAccount(pk, userName, password);
        FetchAccountDataService.startFetchAccountData(app, accountId);
        runStartedServices();
        return accountId;
    }

    protected String toastText() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs every service the app has started, in order, on a worker thread as the host would; one
     * that runs for ten seconds fails the test.
     */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() throws Exception {
        ShadowApplication shadowApp = shadowOf((Application) app);
        for (Intent intent = shadowApp.getNextStartedService(); intent != null; intent = shadowApp.getNextStartedService()) {
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            IntentService started = Robolectric.buildIntentService(service, intent).create().get();
            Intent handled = intent;
            FutureTask<Object> handling = new FutureTask<>(() -> ReflectionHelpers.callInstanceMethod(
                    started, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, handled)));
            Thread worker = new Thread(handling);
            worker.setDaemon(true);
            worker.start();
            handling.get(10, TimeUnit.SECONDS);
        }
        idle();
    }

    /** Lets the main thread run what background work posted to it. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main thread until the condition holds, for at most ten seconds. The clock that
     * delayed messages wait on moves with the time that passes.
     */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
