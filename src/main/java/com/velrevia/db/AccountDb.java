/*
 * Reads and writes the accounts table through the shared Db helper. Rows are inserted from an
 * AccountModel, deleted by id or by username, and read back as full models. A lookup by id loads
 * the whole table and scans it. The state and last_sync columns are not set on insert;
 * updateAccountState and updateAccountLastSync fill them later, and createTable supplies the
 * schema that Db.onCreate runs.
 */
package com.velrevia.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountDb {

    /**
     * Intended values for the state column, although updateAccountState accepts any string.
     */
    public static String ACCOUNT_STATE_FETCH_OK = "ACCOUNT_STATE_FETCH_OK";
    public static String ACCOUNT_STATE_FETCHING = "ACCOUNT_STATE_FETCHING";
    public static String ACCOUNT_STATE_FETCH_FAIL = "ACCOUNT_STATE_FETCH_FAIL";

    public static final String TABLE_NAME = "accounts";

    /**
     * Public because FeedDb and FeedLikersDb name this column in their foreign keys.
     */
    public static final String COLUMN_ID = "_id";
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_PASSWORD = "password";
    private static final String COLUMN_PROFILE_PIC_URL = "profile_pic_url";
    private static final String COLUMN_STATE = "state";
    private static final String COLUMN_LAST_SYNC = "last_sync";
    private static final String COLUMN_PK = "pk";

    private final Db db;

    public AccountDb(Db db) {
        this.db = db;
    }

    public long addAccount(AccountModel account) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_USERNAME, account.getUserName());
            contentValues.put(COLUMN_PASSWORD, account.getPassword());
            contentValues.put(COLUMN_PROFILE_PIC_URL, account.getProfilePicUrl());
            contentValues.put(COLUMN_PK, account.getPk());
            // insert returns the new _id, which is the INTEGER PRIMARY KEY. Any exception thrown
            // while the values are built or inserted falls through to -1, the same value SQLite's
            // insert returns on failure.
            return db.getWritableDatabase().insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Removes only the account row. The account's feeds and likers are left in place, and an id
     * with no matching row changes nothing.
     */
    public void deleteAccount(int accountId) {
        db.getWritableDatabase().delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(accountId)});
    }

    public void deleteAccountByUserName(String username) {
        db.getWritableDatabase().delete(TABLE_NAME, COLUMN_USERNAME + " = ?", new String[]{username});
    }

    public ArrayList<AccountModel> listAccounts() {
        ArrayList<AccountModel> arrayList = new ArrayList<>();
        // Columns are looked up by name, so the order of columns in the table does not matter.
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
        while (cursor.moveToNext()) {
            AccountModel model = new AccountModel();
            model.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            model.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
            model.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD)));
            model.setProfilePicUrl(cursor.getString(cursor.getColumnIndex(COLUMN_PROFILE_PIC_URL)));
            // state stays null until updateAccountState has run for this account.
            model.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
            model.setPk(cursor.getLong(cursor.getColumnIndex(COLUMN_PK)));
            // last_sync holds the epoch milliseconds written by updateAccountLastSync, which are
            // turned back into a Date here.
            model.setLast_sync(new Date(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_SYNC))));
            arrayList.add(model);
        }
        cursor.close();

        return arrayList;
    }

    public AccountModel getAccountById(int accountId) {
        // Loads every account and scans the list; returns null when no id matches.
        List<AccountModel> accountModels = listAccounts();
        for (AccountModel accountModel : accountModels) {
            if (accountId == accountModel.getId()) {
                return accountModel;
            }
        }

        return null;
    }

    public void updateAccountState(int accountId, String state) {
        // The state is bound as a parameter, while the int id is concatenated into the SQL text.
        String sql = "UPDATE " + TABLE_NAME + " SET state = ?" + " WHERE " + COLUMN_ID + " = " + accountId;
        db.getReadableDatabase().execSQL(sql, new Object[]{state});
    }

    public void updateAccountLastSync(int accountId) {
        // Stores milliseconds since the epoch as a number, not as a SQLite date string, so
        // listAccounts can read the value back with getLong.
        long currentTime = new Date().getTime();
        String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_LAST_SYNC + " = " + currentTime + " WHERE " + COLUMN_ID + " = " + accountId;
        db.getReadableDatabase().execSQL(sql);
    }

    /**
     * Returns the DDL for the table; IF NOT EXISTS lets it run again without error.
     */
    public static String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY," +
                COLUMN_USERNAME + " nvarchar(1024)," +
                COLUMN_PASSWORD + " nvarchar(1024)," +
                COLUMN_PROFILE_PIC_URL + " nvarchar(1024)," +
                COLUMN_STATE + " nvarchar(1024)," +
                COLUMN_LAST_SYNC + " DATETIME," +
                COLUMN_PK + " INTEGER" +
                ")";
    }

}
