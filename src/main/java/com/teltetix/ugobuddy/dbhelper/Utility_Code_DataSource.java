/*
 * Stores and reads rows of the UTILITY_CODE_MST table as UtilityModel objects through one lazily
 * created instance. Each of the four data methods takes the shared Database_Helper.lock before
 * touching the database, so calls from different threads run one after another. Each also opens
 * its own connection through getSQLiteDb and closes it after use. readUtility turns the current
 * cursor row into a model and serves both getUtilityByID and getAll.
 */
package com.teltetix.ugobuddy.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.teltetix.ugobuddy.models.UtilityModel;

import java.util.ArrayList;

public class Utility_Code_DataSource {
    /**
     * Stays null until the first getInstance call, and that one object then serves every later
     * call.
     */
    private static Utility_Code_DataSource instance = null;

    private Utility_Code_DataSource() {

    }

    /**
     * The method is synchronized on the class, so two threads racing here cannot each build their
     * own instance.
     */
    public synchronized static Utility_Code_DataSource getInstance() {
        if (instance == null) {
            instance = new Utility_Code_DataSource();
        }
        return instance;
    }

    /**
     * Passing true asks the helper for a write handle; false asks for a read handle.
     */
    private static SQLiteDatabase getSQLiteDb(boolean writeable, Context _context) {
        Database_Helper dbHelper = Database_Helper.getInstance(_context);
        if (writeable) {
            return dbHelper.getWritableDatabase();
        } else {
            return dbHelper.getReadableDatabase();
        }
    }

    /**
     * Empties the whole table, returning false only when the delete throws an SQLException and
     * true otherwise.
     */
    protected boolean deleteAll(Context _context) {
        synchronized (Database_Helper.lock) {
            try {
                try (SQLiteDatabase db = getSQLiteDb(true, _context)) {
                    db.execSQL("delete from UTILITY_CODE_MST");
                    db.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    protected boolean saveUtility_Details(UtilityModel utilityModel, Context _context) {
        synchronized (Database_Helper.lock) {
            ContentValues values = new ContentValues();
            values.put("UTILITY_TYPE", utilityModel.getUTILITY_TYPE());
            values.put("UTILITY_CODE", utilityModel.getUTILITY_CODE());
            values.put("UTILITY_NAME", utilityModel.getUTILITY_NAME());
            values.put("API_URL", utilityModel.getAPI_URL());
            values.put("UTILITY_LOGO", utilityModel.getUTILITY_LOGO());
            SQLiteDatabase db = getSQLiteDb(true, _context); //Connecting in write mode
            // With CONFLICT_REPLACE, a new row that clashes with a constraint on an existing row
            // takes that row's place instead of failing.
            long result = db.insertWithOnConflict("UTILITY_CODE_MST", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
            // The insert returns the new row id, or -1 on error, so only a row id above zero
            // counts as success.
            return result > 0;
        }

    }

    /**
     * Returns null when no row matches or the query throws an SQLException.
     */
    protected UtilityModel getUtilityByID(Context _context, int utility_code) {


        synchronized (Database_Helper.lock) {
            UtilityModel utilityModel = null;
            try (SQLiteDatabase db = getSQLiteDb(false, _context)) {
                // The code is written into the query as quoted text, so utility_code 5 becomes
                // UTILITY_CODE='5'. Only the first matching row is read.
                String query = "SELECT * FROM UTILITY_CODE_MST where UTILITY_CODE='" + utility_code + "'";
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    utilityModel = readUtility(cursor);
                }
                cursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return utilityModel;
        }
    }

    /**
     * The cursor must already sit on a row. Columns are looked up by name, so the table must have
     * all five of them.
     */
    private UtilityModel readUtility(Cursor cursor) {
        UtilityModel utilityModel = new UtilityModel();
        utilityModel.setUTILITY_TYPE(cursor.getInt(cursor.getColumnIndex("UTILITY_TYPE")));
        utilityModel.setUTILITY_CODE(cursor.getInt(cursor.getColumnIndex("UTILITY_CODE")));
        utilityModel.setUTILITY_NAME(cursor.getString(cursor.getColumnIndex("UTILITY_NAME")));
        utilityModel.setAPI_URL(cursor.getString(cursor.getColumnIndex("API_URL")));
        utilityModel.setUTILITY_LOGO(cursor.getString(cursor.getColumnIndex("UTILITY_LOGO")));
        return utilityModel;
    }

    /**
     * Returns an empty list when the table has no rows. After an SQLException it holds whatever
     * rows were read before the error.
     */
    protected ArrayList<UtilityModel> getAll(Context _context) {
        synchronized (Database_Helper.lock) {
            ArrayList<UtilityModel> utilities = new ArrayList<>();
            SQLiteDatabase db = getSQLiteDb(false, _context);
            try {
                String query = "SELECT * FROM UTILITY_CODE_MST";
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    do {
                        utilities.add(readUtility(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return utilities;
        }
    }

}
