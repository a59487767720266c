/*
 * Holds one row of the accounts table as read back from the database: its id, user name and
 * password, all fixed once built.
 */
package com.vx.model;

/** A SIP account stored in the accounts table. */
public class Account {

    private final int id;
    private final String userName;
    private final String password;

    public Account(int id, String userName, String password) {
        this.id = id;
        this.userName = userName;
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
