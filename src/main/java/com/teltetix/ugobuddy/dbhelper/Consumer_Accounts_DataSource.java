/*
 * Stores and reads the linked utility accounts kept in the CONSUMER_LINKED_ACCOUNTS table. Each
 * method takes the shared Database_Helper.lock, which Login_DataSource also takes, so reads and
 * writes from either class do not overlap. Each one then opens the database through getSQLiteDb,
 * runs one statement and closes it again. Reads are turned into LinkedAccount objects by
 * readAccount. IS_DEFAULT is stored as the text "true" or "false" and is converted back through
 * Utility.getBooleanValue.
 */
package com.teltetix.ugobuddy.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.models.LinkedAccount;

import java.util.ArrayList;

public class Consumer_Accounts_DataSource {

    /**
     * Created on the first call to getInstance; the class holds no other state, so every caller
     * shares this one object.
     */
    private static Consumer_Accounts_DataSource instance;

    private Consumer_Accounts_DataSource() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up with a
     * single instance.
     */
    public static synchronized Consumer_Accounts_DataSource getInstance() {
        if (instance == null) {
            instance = new Consumer_Accounts_DataSource();
        }
        return instance;
    }

    /**
     * Both branches go through the one shared Database_Helper; SQLiteOpenHelper reopens a closed
     * database on the next get call, and the methods below depend on that because each closes the
     * database when done.
     */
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

    protected boolean saveAccounts(LinkedAccount linkedAccount, Context context) {
        synchronized (Database_Helper.lock) {
            ContentValues values = new ContentValues();

            values.put(Database_Helper.ACCOUNT_NO, linkedAccount.getACCOUNT_NO());
            values.put(Database_Helper.CONSUMER_NAME, linkedAccount.getCONSUMER_NAME());
            values.put(Database_Helper.CONSUMER_ADDRESS, linkedAccount.getCONSUMER_ADDRESS());
            values.put(Database_Helper.CONSUMER_MOBILE_NO, linkedAccount.getCONSUMER_MOBILE_NO());
            values.put(Database_Helper.CONSUMER_FATHER_NAME, linkedAccount.getCONSUMER_FATHER_NAME());
            values.put(Database_Helper.UTILITY_CODE, linkedAccount.getUTILITY_CODE());
            values.put(Database_Helper.UTILITY_TYPE, linkedAccount.getUTILITY_TYPE());
            // String.valueOf turns the flag into "true" or "false", the same text that
            // getDefaultsAccounts matches on.
            values.put(Database_Helper.IS_DEFAULT, String.valueOf(linkedAccount.getIS_DEFAULT()));

            SQLiteDatabase db = getSQLiteDb(true, context);
            // No ID is supplied and ACCOUNT_NO has no unique constraint, so CONFLICT_REPLACE finds
            // nothing to replace and every call adds a new row. The call returns the new row ID,
            // or -1 on failure, so id > 0 means the insert worked.
            long id = db.insertWithOnConflict(Database_Helper.CONSUMER_LINKED_ACCOUNTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();

            return id > 0;
        }
    }

    /**
     * Maps the row the cursor is currently on; the caller must position the cursor and close it.
     * Because the queries use SELECT *, every column looked up here is present.
     */
    private LinkedAccount readAccount(Cursor cursor) {
        LinkedAccount account = new LinkedAccount();
        account.setID(cursor.getInt(cursor.getColumnIndex(Database_Helper.ID)));
        account.setACCOUNT_NO(cursor.getString(cursor.getColumnIndex(Database_Helper.ACCOUNT_NO)));
        account.setCONSUMER_NAME(cursor.getString(cursor.getColumnIndex(Database_Helper.CONSUMER_NAME)));
        account.setCONSUMER_ADDRESS(cursor.getString(cursor.getColumnIndex(Database_Helper.CONSUMER_ADDRESS)));
        // saveAccounts never puts CONSUMER_EMAIL, so rows saved through it read back with a null
        // email.
        account.setCONSUMER_EMAIL(cursor.getString(cursor.getColumnIndex(Database_Helper.CONSUMER_EMAIL)));
        account.setCONSUMER_MOBILE_NO(cursor.getString(cursor.getColumnIndex(Database_Helper.CONSUMER_MOBILE_NO)));
        account.setCONSUMER_FATHER_NAME(cursor.getString(cursor.getColumnIndex(Database_Helper.CONSUMER_FATHER_NAME)));
        account.setUTILITY_CODE(cursor.getInt(cursor.getColumnIndex(Database_Helper.UTILITY_CODE)));
        account.setUTILITY_TYPE(cursor.getInt(cursor.getColumnIndex(Database_Helper.UTILITY_TYPE)));
        account.setIS_DEFAULT(Utility.getBooleanValue(cursor.getString(cursor.getColumnIndex(Database_Helper.IS_DEFAULT))));
        return account;
    }

    /**
     * Returns the first row whose ACCOUNT_NO equals the bound argument. It returns null when no
     * row matches or when an SQLException was printed. Try-with-resources closes the database.
     */
    protected LinkedAccount getAccounts(Context context, String accountNumber) {
        synchronized (Database_Helper.lock) {
            LinkedAccount account = null;
            try (SQLiteDatabase db = getSQLiteDb(false, context)) {
                String accountsLine = "SELECT * FROM CONSUMER_LINKED_ACCOUNTS where ACCOUNT_NO=?";
                Cursor cursor = db.rawQuery(accountsLine, new String[]{String.valueOf(accountNumber)});
                if (cursor.moveToFirst()) {
                    account = readAccount(cursor);
                }
                cursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return account;
        }
    }

    protected LinkedAccount getDefaultsAccounts(Context context, boolean isDefault) {
        synchronized (Database_Helper.lock) {
            LinkedAccount account = null;
            try (SQLiteDatabase db = getSQLiteDb(false, context)) {
                // Concatenating the boolean gives 'true' or 'false', which matches the text
                // written by saveAccounts and updateISDefault; only the first matching row is
                // returned.
                String accountsLine = "SELECT * FROM CONSUMER_LINKED_ACCOUNTS where IS_DEFAULT='" + isDefault + "'";
                Cursor cursor = db.rawQuery(accountsLine, null);
                if (cursor.moveToFirst()) {
                    account = readAccount(cursor);
                }
                cursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return account;
        }
    }

    /**
     * Collects every row; an empty table yields an empty list rather than null.
     */
    protected ArrayList<LinkedAccount> getAll(Context context) {
        synchronized (Database_Helper.lock) {
            ArrayList<LinkedAccount> arrayList = new ArrayList<>();
            SQLiteDatabase db = getSQLiteDb(false, context);
            try {
                String accountsLine = "SELECT * FROM CONSUMER_LINKED_ACCOUNTS";
                Cursor cursor = db.rawQuery(accountsLine, null);
                // moveToFirst guards the do/while, so readAccount never runs on an empty cursor.
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add(readAccount(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return arrayList;
        }
    }

    /**
     * Changes IS_DEFAULT only on the row with this ID, so moving the default from one account to
     * another takes two calls. The returned value does not depend on whether a row matched.
     */
    protected boolean updateISDefault(boolean isDefault, int accountId, Context context) {
        synchronized (Database_Helper.lock) {
            try {
                SQLiteDatabase db = getSQLiteDb(true, context);
                ContentValues values = new ContentValues();
                values.put(Database_Helper.IS_DEFAULT, String.valueOf(isDefault));
                db.update(Database_Helper.CONSUMER_LINKED_ACCOUNTS, values, Database_Helper.ID + "=?", new String[]{String.valueOf(accountId)});
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    public int getRowCount(Context context) {
        synchronized (Database_Helper.lock) {
            int rowCount = 0;
            try {
                SQLiteDatabase db = getSQLiteDb(false, context);
                // The TOTALCOUNT alias gives getColumnIndex a name to find the count by; if an
                // SQLException occurs, 0 is returned.
                String countQuery = "SELECT  COUNT(*) AS TOTALCOUNT FROM CONSUMER_LINKED_ACCOUNTS";
                Cursor cursor = db.rawQuery(countQuery, null);
                if (cursor.moveToFirst()) {
                    rowCount = cursor.getInt(cursor.getColumnIndex("TOTALCOUNT"));
                }
                cursor.close();
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return rowCount;
        }
    }

    /**
     * Removes every linked account; it returns false only when execSQL throws an SQLException.
     */
    protected boolean deleteAll(Context context) {
        synchronized (Database_Helper.lock) {
            boolean valid = true;
            try (SQLiteDatabase db = getSQLiteDb(true, context)) {
                db.execSQL("delete from " + Database_Helper.CONSUMER_LINKED_ACCOUNTS);
                db.close();
            } catch (SQLException e) {
                valid = false;
                e.printStackTrace();
            }
            return valid;
        }
    }
}
