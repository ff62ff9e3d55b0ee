/*
 * Single SQLiteOpenHelper for the app. getInstance creates it once per process, and onCreate
 * builds all four tables the first time the database is opened. The four public table helpers all
 * hold this same instance and get their connections from it.
 */
package com.velrevia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db extends SQLiteOpenHelper {

    /**
     * onUpgrade does nothing, so raising this version would leave the existing tables unchanged.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "db";
    private static Db instance;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized Db getInstance(Context context) {
        if (instance == null) {
            instance = new Db(context);
        }
        return instance;
    }

    private Db(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AccountDb.createTable());
        db.execSQL(FollowDb.createTable());
        db.execSQL(FeedDb.createTable());
        db.execSQL(FeedLikersDb.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public AccountDb accounts = new AccountDb(this);

    public FollowDb follows = new FollowDb(this);

    public FeedDb feeds = new FeedDb(this);

    public FeedLikersDb feedLikers = new FeedLikersDb(this);
}
