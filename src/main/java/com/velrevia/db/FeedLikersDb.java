/*
 * Records who liked which post for each account and ranks those likers.
 * addFeedLikeFromInstagramFeed stores one row per liker, tied to an account and a media id.
 * mostFeedLikers groups an account's rows by username and returns the top three by row count.
 * deleteAllFeedLikesByAccountId clears an account's rows.
 */
package com.velrevia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import java.util.ArrayList;

public class FeedLikersDb {

    private static final String TABLE_NAME = "feed_likers";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_MEDIA_ID = "media_id";
    private static final String COLUMN_ACCOUNT_ID = "account_id";
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_FULL_NAME = "full_name";
    private static final String COLUMN_PROFILE_PIC_URL = "profile_pic_url";

    private final Db db;

    public FeedLikersDb(Db db) {
        this.db = db;
    }

    /**
     * One row per call, with no uniqueness check, so storing the same user and media pair twice
     * counts twice in mostFeedLikers. Returns the row id or -1.
     */
    public long addFeedLikeFromInstagramFeed(InstagramUserSummary instagramUserSummary, int accountId, long mediaId) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_ACCOUNT_ID, accountId);
            contentValues.put(COLUMN_MEDIA_ID, mediaId);
            contentValues.put(COLUMN_USERNAME, instagramUserSummary.username);
            contentValues.put(COLUMN_FULL_NAME, instagramUserSummary.full_name);
            contentValues.put(COLUMN_PROFILE_PIC_URL, instagramUserSummary.profile_pic_url);
            return db.getWritableDatabase().insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {

        }
        return -1;
    }

    public void deleteAllFeedLikesByAccountId(int accountId) {
        db.getWritableDatabase().delete(TABLE_NAME, COLUMN_ACCOUNT_ID + " = ?", new String[]{String.valueOf(accountId)});
    }

    /**
     * The inner query counts rows per username for the account, and the outer one sorts by that
     * count in descending order and keeps three. Rows for u1 ×3, u2 ×1, u3 ×2 and u4 ×2 give u1
     * with 3, then u3 and u4 with 2 in no fixed order; u2 is dropped.
     */
    public ArrayList<FeedLikerModel> mostFeedLikers(int accountId) {
        ArrayList<FeedLikerModel> arrayList = new ArrayList<>();
        // full_name and profile_pic_url are not aggregated, so SQLite takes them from one of the
        // group's rows.
        String sql = "" +
                "select username, full_name, profile_pic_url, total_like from " +
                "(select username, full_name, profile_pic_url, count(1) as total_like from " + TABLE_NAME + " where " + COLUMN_ACCOUNT_ID + " = " + accountId + " group by username having total_like > 0)" +
                " order by total_like DESC limit 3";
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, null);
        Log.d("FeedLikersDb", "mostFeedLikers() sql: " + sql);
        while (cursor.moveToNext()) {
            FeedLikerModel model = new FeedLikerModel();
            model.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
            model.setFullName(cursor.getString(cursor.getColumnIndex(COLUMN_FULL_NAME)));
            model.setProfilePicUrl(cursor.getString(cursor.getColumnIndex(COLUMN_PROFILE_PIC_URL)));
            // total_like is read by its alias; the other columns keep their stored names in the
            // query, so the column constants still match.
            model.setLikeCount(cursor.getInt(cursor.getColumnIndex("total_like")));
            arrayList.add(model);
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Same layout pattern as FeedDb; media_id here is a plain integer, not a foreign key to feeds.
     */
    public static String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY," +
                COLUMN_MEDIA_ID + " INTEGER," +
                COLUMN_ACCOUNT_ID + " INTEGER," +
                COLUMN_USERNAME + " nvarchar(1024)," +
                COLUMN_FULL_NAME + " nvarchar(1024)," +
                COLUMN_PROFILE_PIC_URL + " nvarchar(1024)," +
                "FOREIGN KEY (" + COLUMN_ACCOUNT_ID + ")" + " REFERENCES " + AccountDb.TABLE_NAME + "(" + AccountDb.COLUMN_ID + ")" +
                ")";
    }

}
