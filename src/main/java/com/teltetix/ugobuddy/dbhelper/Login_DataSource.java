/*
 * Keeps the signed-in consumer's details in the CONSUMER_LOGIN table. saveUserData first reads the
 * current record through getLogin, then either inserts a new row or updates that one, so repeated
 * saves reuse the first row. signOut empties the table, and updateConsumerDetails rewrites only
 * the profile fields. Every method synchronizes on Database_Helper.lock and closes the shared
 * database before returning.
 */
package com.teltetix.ugobuddy.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltetix.ugobuddy.models.ConsumerAuth;

public class Login_DataSource {

    /**
     * Set to true on the first getInstance call; from then on the stored loginDataSource is
     * returned instead of a new one.
     */
    private static boolean hasObject = false;

    private static Login_DataSource loginDataSource;

    public static Login_DataSource getInstance() {
        if (hasObject) {
            return loginDataSource;
        }

        hasObject = true;
        loginDataSource = new Login_DataSource();
        return loginDataSource;
    }

    private static SQLiteDatabase getSQLiteDb(boolean writable, Context context) {
        SQLiteOpenHelper dbHelper = Database_Helper.getInstance(context);
        SQLiteDatabase db;
        if (writable) {
            db = dbHelper.getWritableDatabase();
        } else {
            db = dbHelper.getReadableDatabase();
        }
        return db;
    }

    /**
     * Returns false when the insert or update changes nothing or throws an SQLException.
     */
    boolean saveUserData(ConsumerAuth consumerAuth, Context context) {

        // Calling getLogin inside this block is fine because Java monitors are reentrant, so the
        // same thread can take Database_Helper.lock a second time.
        synchronized (Database_Helper.lock) {
            try {

                ContentValues values = new ContentValues();
                values.put(Database_Helper.USER_NAME, consumerAuth.getUSER_NAME());
                values.put(Database_Helper.MOBILE_NO, consumerAuth.getMOBILE_NO());
                values.put(Database_Helper.TOKEN, consumerAuth.getTOKEN());
                values.put(Database_Helper.EMAIL, consumerAuth.getEMAIL());
                values.put(Database_Helper.PHOTO, consumerAuth.getPHOTO());

                // This must run before getSQLiteDb below. getLogin closes the database, and the
                // helper hands out one shared database object, so fetching it first would leave a
                // closed handle.
                ConsumerAuth login = getLogin(context);

                long id;
                SQLiteDatabase db = getSQLiteDb(true, context);

                // An insert returns the new row ID, while an update returns the number of rows
                // changed. In both cases id > 0 means a row was written.
                if (login == null)
                    id = db.insertWithOnConflict(Database_Helper.CONSUMER_LOGIN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                else
                    id = db.update(Database_Helper.CONSUMER_LOGIN, values, Database_Helper.ID + "=?", new String[]{String.valueOf(login.getID())});

                db.close();

                return id > 0;

            } catch (SQLException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Returns the first CONSUMER_LOGIN row, or null if the table is empty or the query failed.
     */
    protected ConsumerAuth getLogin(Context context) {
        synchronized (Database_Helper.lock) {
            ConsumerAuth login = null;
            SQLiteDatabase db = getSQLiteDb(false, context);
            try {
                String loginLine = "SELECT * FROM " + Database_Helper.CONSUMER_LOGIN;
                Cursor cursor = db.rawQuery(loginLine, null);
                if (cursor.moveToFirst()) {
                    login = cursorData(cursor);
                }
                cursor.close();
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return login;
        }
    }

    /**
     * Deletes every login row, so a later getLogin returns null and the next saveUserData inserts
     * again.
     */
    protected boolean signOut(Context context) {
        synchronized (Database_Helper.lock) {
            boolean isCleared = true;
            SQLiteDatabase db = getSQLiteDb(true, context);
            try {
                db.execSQL("DELETE FROM " + Database_Helper.CONSUMER_LOGIN);
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
                isCleared = false;
            }
            return isCleared;
        }
    }

    private ConsumerAuth cursorData(Cursor cursor) {
        ConsumerAuth consumerAuth = new ConsumerAuth();
        consumerAuth.setID(cursor.getInt(cursor.getColumnIndex(Database_Helper.ID)));
        consumerAuth.setUSER_NAME(cursor.getString(cursor.getColumnIndex(Database_Helper.USER_NAME)));
        consumerAuth.setMOBILE_NO(cursor.getString(cursor.getColumnIndex(Database_Helper.MOBILE_NO)));
        consumerAuth.setTOKEN(cursor.getString(cursor.getColumnIndex(Database_Helper.TOKEN)));
        consumerAuth.setEMAIL(cursor.getString(cursor.getColumnIndex(Database_Helper.EMAIL)));
        consumerAuth.setPHOTO(cursor.getString(cursor.getColumnIndex(Database_Helper.PHOTO)));
        return consumerAuth;
    }

    /**
     * Writes only the name, email and photo to the row with the ID of consumerAuth, so the mobile
     * number and token keep their stored values. The result is true even when no row matched.
     */
    protected boolean updateConsumerDetails(ConsumerAuth consumerAuth, Context context) {
        synchronized (Database_Helper.lock) {
            try {
                SQLiteDatabase db = getSQLiteDb(true, context);
                ContentValues values = new ContentValues();
                values.put(Database_Helper.USER_NAME, consumerAuth.getUSER_NAME());
                values.put(Database_Helper.EMAIL, consumerAuth.getEMAIL());
                values.put(Database_Helper.PHOTO, consumerAuth.getPHOTO());
                db.update(Database_Helper.CONSUMER_LOGIN, values, Database_Helper.ID + "=?", new String[]{String.valueOf(consumerAuth.getID())});
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
