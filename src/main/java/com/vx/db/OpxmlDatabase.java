package com.vx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vx.model.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database: table opxml1 holds the key/value pairs of the last provisioning answer,
 * table accounts the SIP accounts.
 */
public class OpxmlDatabase extends SQLiteOpenHelper {

    private String table = "opxml1";

    public OpxmlDatabase(Context context) {
        super(context, "opxml.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE opxml1 (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE, password TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        getWritableDatabase();
    }

    /** Reads the rows of a table, each as its columns' text, and makes it the current table. */
    public ArrayList<String[]> select(String table) {
        this.table = table;
        ArrayList<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++)
                    row[i] = cursor.getString(i);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The current table's first column mapped to its second; null when the table is empty. */
    public HashMap<String, String> readAll() {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String[] row : select(table))
            map.put(row[0], row[1]);
        return map.isEmpty() ? null : map;
    }

    /** Replaces the rows of opxml1 with these pairs. */
    public void saveOpxml(Map<String, String> pairs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("opxml1", null, null);
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("key", pair.getKey());
                values.put("value", pair.getValue());
                db.insert("opxml1", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores an account unless one with that user name is there; returns its id either way. */
    public int addAccount(String userName, String password) {
        Cursor cursor = getReadableDatabase().query("accounts", new String[] {"id"}, "username = ?", new String[] {userName}, null, null, null);
        try {
            if (cursor.moveToFirst())
                return cursor.getInt(0);
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("username", userName);
        values.put("password", password);
        return (int) getWritableDatabase().insert("accounts", null, values);
    }

    public List<Account> getAllAccounts() {
        return readAccounts(null, null);
    }

    /** The account with that id, or null. */
    public Account getAccount(int id) {
        List<Account> accounts = readAccounts("id = ?", new String[] {String.valueOf(id)});
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    private List<Account> readAccounts(String where, String[] args) {
        List<Account> accounts = new ArrayList<Account>();
        Cursor cursor = getReadableDatabase().query("accounts", new String[] {"id", "username", "password"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext())
                accounts.add(new Account(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        } finally {
            cursor.close();
        }
        return accounts;
    }
}
