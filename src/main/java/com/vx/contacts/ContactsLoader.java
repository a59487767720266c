/*
 * Fills the caller's list with one name/number map per phone row of the contacts provider, sorted
 * by display name. The outcome is left in the static errorMessage, which each load clears first
 * and so describes only the latest load.
 */
package com.vx.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;

/** Reads the phone's contacts: one map with "name" and "number" for each phone number. */
public class ContactsLoader {

    /** "" after a good load, else what went wrong. */
    public static String errorMessage = "";

    public static void load(Context context, ArrayList list) {
        errorMessage = "";
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if (cursor == null) {
                errorMessage = "Contacts are not available";
                return;
            }
            try {
                // The list is cleared only once a cursor exists, so a null cursor or a query that
                // throws leaves the old entries in place.
                list.clear();
                while (cursor.moveToNext()) {
                    HashMap<String, String> contact = new HashMap<String, String>();
                    // Column 0 is DISPLAY_NAME and column 1 is NUMBER because of the projection's
                    // order.
                    contact.put("name", cursor.getString(0));
                    contact.put("number", cursor.getString(1));
                    list.add(contact);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            errorMessage = "Unable to read contacts: " + e.getMessage();
        }
    }
}
