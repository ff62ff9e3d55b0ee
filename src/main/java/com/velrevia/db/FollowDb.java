/*
 * Stores each account's follower and following lists in the follows table and answers list, count
 * and set-difference queries over them. A resync writes rows one user summary at a time and
 * removes them in bulk per account and type, so it deletes and then re-inserts. listFollows keeps
 * each result in an in-memory map keyed by account and type. The insert and delete methods leave
 * that map untouched, so callers clear it with invalidateFollowCache around writes. The two
 * not-following-back queries compare the cached follower and following lists by pk, and
 * createTable supplies the schema, with account_id referring to accounts._id.
 */
package com.velrevia.db;

import android.content.ContentValues;
import android.database.Cursor;

import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowDb {

    private static final String TABLE_NAME = "follows";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_PK = "pk";
    private static final String COLUMN_PROFILE_PIC_URL = "profile_pic_url";
    private static final String COLUMN_FULL_NAME = "full_name";
    private static final String COLUMN_ACCOUNT_ID = "account_id";
    private static final String COLUMN_FOLLOW_TYPE = "follow_type";

    /**
     * Maps keys of the form "accountId:followType" to the list built on first read. For example
     * "3:1" holds the followers of account 3. Every later caller gets that same list object until
     * the map is cleared.
     */
    private HashMap<String, ArrayList<FollowModel>> _followListCache = new HashMap<>();

    private final Db db;

    public FollowDb(Db db) {
        this.db = db;
    }

    /**
     * Copies username, pk, picture URL and full name from the summary and tags the row with the
     * owning account and the follow type. It returns the new row id from SQLiteDatabase.insert.
     * Any exception, including one raised by a null summary, ends in the initial result.
     */
    public long addFollowFromInstagramSummary(InstagramUserSummary ius, int accountId, int followType) {
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERNAME, ius.username);
            values.put(COLUMN_PK, ius.pk);
            values.put(COLUMN_PROFILE_PIC_URL, ius.profile_pic_url);
            values.put(COLUMN_FULL_NAME, ius.full_name);
            values.put(COLUMN_ACCOUNT_ID, accountId);
            values.put(COLUMN_FOLLOW_TYPE, followType);
            result = db.getWritableDatabase().insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            // insert failures are reported through the -1 result
        }
        return result;
    }

    /**
     * Removes every row for one account and one type, with both values passed as bound arguments.
     * It does not clear the list cache, so listFollows keeps returning the old list until
     * invalidateFollowCache runs.
     */
    public void deleteAllFollowByAccountIdAndType(int accountId, int followType) {
        db.getWritableDatabase().delete(
                TABLE_NAME,
                COLUMN_ACCOUNT_ID + " = ? AND " + COLUMN_FOLLOW_TYPE + " = ?",
                new String[]{String.valueOf(accountId), String.valueOf(followType)}
        );
    }

    /**
     * Returns the cached list whenever the key is present, even if that list is empty, so an
     * account with no rows is queried only once until the cache is invalidated. Otherwise it reads
     * every matching row, maps each column by name into a FollowModel, closes the cursor and
     * caches the list before returning it.
     */
    public ArrayList<FollowModel> listFollows(int accountId, int followType) {
        ArrayList<FollowModel> followModels = new ArrayList<>();
        String cacheKey = accountId + ":" + followType;
        if (_followListCache.containsKey(cacheKey)) {
            return _followListCache.get(cacheKey);
        }
        // Both values are ints concatenated straight into the SQL text, so each account and type
        // pair produces a different statement string.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACCOUNT_ID + " = " + accountId +
                " AND " + COLUMN_FOLLOW_TYPE + " = " + followType;
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            FollowModel followModel = new FollowModel();
            followModel.setId(c.getInt(c.getColumnIndex(COLUMN_ID)));
            followModel.setUsername(c.getString(c.getColumnIndex(COLUMN_USERNAME)));
            followModel.setPk(c.getLong(c.getColumnIndex(COLUMN_PK)));
            followModel.setProfilePicUrl(c.getString(c.getColumnIndex(COLUMN_PROFILE_PIC_URL)));
            followModel.setFullName(c.getString(c.getColumnIndex(COLUMN_FULL_NAME)));
            followModel.setAccountId(c.getInt(c.getColumnIndex(COLUMN_ACCOUNT_ID)));
            followModel.setFollowType(c.getInt(c.getColumnIndex(COLUMN_FOLLOW_TYPE)));
            followModels.add(followModel);
        }
        c.close();
        _followListCache.put(cacheKey, followModels);
        return followModels;
    }

    public ArrayList<FollowModel> listFollowers(int accountId) {
        return listFollows(accountId, FollowModel.TYPE_FOLLOWER);
    }

    public ArrayList<FollowModel> listFollowings(int accountId) {
        return listFollows(accountId, FollowModel.TYPE_FOLLOWING);
    }

    /**
     * Counts in SQL rather than through the cache, so it reflects writes made since the last
     * listFollows call. It returns 0 when the cursor has no row.
     */
    public int getFollowerCount(int accountId) {
        String sql = "SELECT COUNT(1) FROM " + TABLE_NAME + " WHERE " + COLUMN_ACCOUNT_ID + " = " + accountId +
                " AND " + COLUMN_FOLLOW_TYPE + " = " + FollowModel.TYPE_FOLLOWER;
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        int count = 0;
        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        c.close();
        return count;
    }

    /**
     * Same as getFollowerCount but matches the following type.
     */
    public int getFollowingCount(int accountId) {
        String sql = "SELECT COUNT(1) FROM " + TABLE_NAME + " WHERE " + COLUMN_ACCOUNT_ID + " = " + accountId +
                " AND " + COLUMN_FOLLOW_TYPE + " = " + FollowModel.TYPE_FOLLOWING;
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        int count = 0;
        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        c.close();
        return count;
    }

    /**
     * Keeps each following entry whose pk matches no follower pk. For example, following {10, 20}
     * and followers {20, 30} give [10]. The nested scan costs followers times followings
     * comparisons, and both lists may come from the cache.
     */
    public ArrayList<FollowModel> listNotFollowingYouBack(int accountId) {
        ArrayList<FollowModel> notFollowingYouBackFollowModels = new ArrayList<>();
        ArrayList<FollowModel> followerList = listFollowers(accountId);
        ArrayList<FollowModel> followingList = listFollowings(accountId);
        for (FollowModel followingModel : followingList) {
            boolean isFollowingMe = false;
            for (FollowModel followerModel : followerList) {
                if (followingModel.getPk() == followerModel.getPk()) {
                    isFollowingMe = true;
                }
            }
            if (!isFollowingMe) {
                notFollowingYouBackFollowModels.add(followingModel);
            }
        }
        return notFollowingYouBackFollowModels;
    }

    /**
     * Mirror of listNotFollowingYouBack that keeps followers absent from the following list. For
     * example, followers {20, 30} and following {10, 20} give [30].
     */
    public ArrayList<FollowModel> listYouAreNotFollowingBack(int accountId) {
        ArrayList<FollowModel> youNotFollowingBackList = new ArrayList<>();
        ArrayList<FollowModel> followerList = listFollowers(accountId);
        ArrayList<FollowModel> followingList = listFollowings(accountId);
        for (FollowModel followerModel : followerList) {
            boolean isFollowingMyFollower = false;
            for (FollowModel followingModel : followingList) {
                if (followingModel.getPk() == followerModel.getPk()) {
                    isFollowingMyFollower = true;
                }
            }
            if (!isFollowingMyFollower) {
                youNotFollowingBackList.add(followerModel);
            }
        }
        return youNotFollowingBackList;
    }

    /**
     * Empties the map for every account and type at once. It must run after inserts or deletes for
     * listFollows to see them.
     */
    public void invalidateFollowCache() {
        _followListCache.clear();
    }

    /**
     * Builds the table DDL. IF NOT EXISTS lets the statement run again on an existing database
     * without error.
     */
    public static String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY," +
                COLUMN_USERNAME + " nvarchar(1024)," +
                COLUMN_PK + " INTEGER," +
                COLUMN_PROFILE_PIC_URL + " nvarchar(1024)," +
                COLUMN_FULL_NAME + " nvarchar(1024)," +
                COLUMN_ACCOUNT_ID + " INTEGER," +
                COLUMN_FOLLOW_TYPE + " INTEGER, " +
                "FOREIGN KEY (" + COLUMN_ACCOUNT_ID + ") REFERENCES accounts(_id)" +
                ")";
    }

}
