/*
 * Opens the single bill_buddy.db database for the app and creates its three tables the first time
 * it is opened. It also supplies the table and column names the data sources build their SQL from.
 * Its lock object is shared by Consumer_Accounts_DataSource and Login_DataSource so their database
 * work runs one call at a time.
 */
package com.teltetix.ugobuddy.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database_Helper extends SQLiteOpenHelper {

    private static final String DB_NAME = "bill_buddy.db";
    private static final int DB_VERSION = 1;
    /**
     * The monitor every data-source method synchronizes on; getInstance takes it too, so creating
     * the helper cannot overlap with a query.
     */
    protected static final Object lock = new Object();
    private static Database_Helper databaseHelper;
    private static SQLiteDatabase db;

    /**
     * Name of the autoincrement primary key; all three tables use this same column name.
     */
    public static final String ID = "ID";

    //table CONSUMER_LOGIN
    public static final String CONSUMER_LOGIN = "CONSUMER_LOGIN";
    public static final String USER_NAME = "USER_NAME";
    public static final String MOBILE_NO = "MOBILE_NO";
    public static final String TOKEN = "TOKEN";
    public static final String EMAIL = "EMAIL";
    public static final String PHOTO = "PHOTO";

    //table CONSUMER_LINKED_ACCOUNTS
    public static final String CONSUMER_LINKED_ACCOUNTS = "CONSUMER_LINKED_ACCOUNTS";
    public static final String ACCOUNT_NO = "ACCOUNT_NO";
    public static final String CONSUMER_NAME = "CONSUMER_NAME";
    public static final String CONSUMER_ADDRESS = "CONSUMER_ADDRESS";
    public static final String CONSUMER_EMAIL = "CONSUMER_EMAIL";
    public static final String CONSUMER_MOBILE_NO = "CONSUMER_MOBILE_NO";
    public static final String CONSUMER_FATHER_NAME = "CONSUMER_FATHER_NAME";
    public static final String UTILITY_CODE = "UTILITY_CODE";
    public static final String UTILITY_TYPE = "UTILITY_TYPE";
    public static final String IS_DEFAULT = "IS_DEFAULT";

    //table UTILITY_CODE_MST
    public static final String UTILITY_CODE_MST = "UTILITY_CODE_MST";
    public static final String UTILITY_NAME = "UTILITY_NAME";
    public static final String API_URL = "API_URL";
    public static final String UTILITY_LOGO = "UTILITY_LOGO";

    public Database_Helper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Builds the helper on the first call and returns that same object afterwards, so every
     * getWritableDatabase and getReadableDatabase call hands out the same database.
     */
    public static synchronized Database_Helper getInstance(Context context) {
        synchronized (lock) {
            if (databaseHelper == null) {
                /**
                 * use the application context, which will ensure that you
                 * don't accidentally leak an Activity's context.
                 */
                databaseHelper = new Database_Helper(context.getApplicationContext());
            }
        }
        return databaseHelper;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet. Changing a
     * column here therefore has no effect on installs that already have the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + UTILITY_CODE_MST + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UTILITY_TYPE + " INTEGER,"
                + UTILITY_CODE + " INTEGER,"
                + UTILITY_NAME + " TEXT,"
                + API_URL + " TEXT,"
                + UTILITY_LOGO + " TEXT" + ")");

        db.execSQL("CREATE TABLE " + CONSUMER_LOGIN + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + USER_NAME + " TEXT,"
                + MOBILE_NO + " TEXT,"
                + TOKEN + " TEXT,"
                + EMAIL + " TEXT,"
                + PHOTO + " TEXT" + ")");

        // IS_DEFAULT is TEXT rather than INTEGER because the data source writes
        // String.valueOf(boolean) into it and looks it up by that text.
        db.execSQL("CREATE TABLE " + CONSUMER_LINKED_ACCOUNTS + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ACCOUNT_NO + " TEXT,"
                + CONSUMER_NAME + " TEXT,"
                + CONSUMER_ADDRESS + " TEXT,"
                + CONSUMER_EMAIL + " TEXT,"
                + CONSUMER_MOBILE_NO + " TEXT,"
                + CONSUMER_FATHER_NAME + " TEXT,"
                + UTILITY_CODE + " INTEGER,"
                + UTILITY_TYPE + " INTEGER,"
                + IS_DEFAULT + " TEXT" + ")");

    }

    /**
     * Raising DB_VERSION leads here, and the body leaves the existing tables exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

    }

}
