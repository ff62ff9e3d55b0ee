/*
 * Stores per-post counts for each account in the feeds table and reads them back.
 * addFeedFromInstagramFeed writes one row per feed item, tied to an account id, and
 * deleteAllFeedsByAccountId clears an account's rows. Three SUM queries total the likes, comments
 * and views for one account, and listFeeds returns the rows as FeedModel objects. createTable
 * gives the schema that Db.onCreate runs, with account_id referencing accounts._id.
 */
package com.velrevia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import dev.niekirk.com.instagram4android.requests.payload.InstagramFeedItem;

import java.util.ArrayList;

public class FeedDb {

    public static final String TABLE_NAME = "feeds";

    public static final String COLUMN_ID = "_id";
    private static final String COLUMN_ACCOUNT_ID = "account_id";
    private static final String COLUMN_COMMENT_COUNT = "comment_count";
    private static final String COLUMN_LIKE_COUNT = "like_count";
    private static final String COLUMN_VIEW_COUNT = "view_count";
    private static final String COLUMN_MEDIA_ID = "media_id";

    private final Db db;

    public FeedDb(Db db) {
        this.db = db;
    }

    public long addFeedFromInstagramFeed(InstagramFeedItem instagramFeedItem, int accountId) {
        Log.d("FeedDb", "feedItem: " + instagramFeedItem);
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_ACCOUNT_ID, accountId);
            // Counts are copied as given, and media_id takes the item's pk. No unique constraint
            // exists, so inserting the same post twice creates two rows and doubles its share of
            // the sums.
            contentValues.put(COLUMN_COMMENT_COUNT, instagramFeedItem.comment_count);
            contentValues.put(COLUMN_LIKE_COUNT, instagramFeedItem.like_count);
            contentValues.put(COLUMN_VIEW_COUNT, instagramFeedItem.view_count);
            contentValues.put(COLUMN_MEDIA_ID, instagramFeedItem.pk);
            // Returns the new row id, or -1 if the insert fails or building the values throws.
            return db.getWritableDatabase().insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Deletes every row for the account; an id with no rows changes nothing.
     */
    public void deleteAllFeedsByAccountId(int accountId) {
        db.getWritableDatabase().delete(TABLE_NAME, COLUMN_ACCOUNT_ID + " = ?", new String[]{String.valueOf(accountId)});
    }

    /**
     * An aggregate query always returns one row, so moveToFirst succeeds even when the account has
     * no feeds and SUM is NULL; the 0 fallback covers only a query that returns no row. Like
     * counts of 3, 5 and 0 give 8.
     */
    public int getTotalLikeCount(int accountId) {
        String query = "SELECT SUM(" + COLUMN_LIKE_COUNT + ") FROM " + TABLE_NAME + " WHERE " + COLUMN_ACCOUNT_ID + " = " + accountId;
        Cursor cursor = db.getReadableDatabase().rawQuery(query, null);
        int totalLikeCount = 0;
        if (cursor.moveToFirst()) {
            totalLikeCount = cursor.getInt(0);
        }
        cursor.close();
        return totalLikeCount;
    }

    /**
     * Same pattern as getTotalLikeCount, summing comment_count instead.
     */
    public int getTotalCommentCount(int accountId) {
        String query = "SELECT SUM(" + COLUMN_COMMENT_COUNT + ") FROM " + TABLE_NAME + " WHERE " + COLUMN_ACCOUNT_ID + " = " + accountId;
        Cursor cursor = db.getReadableDatabase().rawQuery(query, null);
        int totalCommentCount = 0;
        if (cursor.moveToFirst()) {
            totalCommentCount = cursor.getInt(0);
        }
        cursor.close();
        return totalCommentCount;
    }

    /**
     * Same pattern, summing view_count. SUM skips NULL values, so rows holding 10, NULL and 4 give
     * 14.
     */
    public int getTotalViewCount(int accountId) {
        String query = "SELECT SUM(" + COLUMN_VIEW_COUNT + ") FROM " + TABLE_NAME + " WHERE " + COLUMN_ACCOUNT_ID + " = " + accountId;
        Cursor cursor = db.getReadableDatabase().rawQuery(query, null);
        int totalViewCount = 0;
        if (cursor.moveToFirst()) {
            totalViewCount = cursor.getInt(0);
        }
        cursor.close();
        return totalViewCount;
    }

    /**
     * There is no ORDER BY, so the rows come back in no guaranteed order.
     */
    public ArrayList<FeedModel> listFeeds(int accountId) {
        ArrayList<FeedModel> arrayList = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACCOUNT_ID + " = " + accountId;
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            FeedModel model = new FeedModel();
            model.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            model.setAccountId(cursor.getInt(cursor.getColumnIndex(COLUMN_ACCOUNT_ID)));
            model.setCommentCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COMMENT_COUNT)));
            model.setMediaId(cursor.getLong(cursor.getColumnIndex(COLUMN_MEDIA_ID)));
            model.setLikeCount(cursor.getInt(cursor.getColumnIndex(COLUMN_LIKE_COUNT)));
            model.setViewCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIEW_COUNT)));
            arrayList.add(model);
        }
        cursor.close();

        return arrayList;
    }

    /**
     * The foreign key is only declared here; SQLite enforces it only on connections where foreign
     * keys are turned on.
     */
    public static String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY," +
                COLUMN_ACCOUNT_ID + " INTEGER," +
                COLUMN_COMMENT_COUNT + " INTEGER," +
                COLUMN_LIKE_COUNT + " INTEGER," +
                COLUMN_VIEW_COUNT + " INTEGER," +
                COLUMN_MEDIA_ID + " INTEGER," +
                "FOREIGN KEY (" + COLUMN_ACCOUNT_ID + ")" + " REFERENCES " + AccountDb.TABLE_NAME + "(" + AccountDb.COLUMN_ID + ")" +
                ")";
    }

}
