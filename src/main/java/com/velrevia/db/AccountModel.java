/*
 * Data holder for one stored account: row id, Instagram login, picture url, a state string, pk and
 * last sync time, each with a getter and a setter that do no checks.
 */
package com.velrevia.db;

import java.util.Date;

/**
 * One row of the accounts table: an Instagram account the user added, with its login and sync state.
 */
public class AccountModel {

    private int id;
    private String userName;
    private String password;
    private String profilePicUrl;
    /**
     * The tests compare this with AccountDb's state constants, such as ACCOUNT_STATE_FETCHING,
     * ACCOUNT_STATE_FETCH_OK and ACCOUNT_STATE_FETCH_FAIL.
     */
    private String state;
    /**
     * After logging in as the test user alice, the add-account test expects pk 1;
     * HostTest.addAccount sets it directly.
     */
    private long pk;
    /**
     * The fetch test expects this to be no earlier than the moment the fetch began.
     */
    private Date last_sync;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public Date getLast_sync() {
        return last_sync;
    }

    public void setLast_sync(Date last_sync) {
        this.last_sync = last_sync;
    }
}
