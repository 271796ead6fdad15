/*
 * Static entry points over the single Utility_Code_DataSource instance, so code outside this
 * package can reach its protected methods.
 */
package com.teltetix.ugobuddy.dbhelper;

import android.content.Context;

import com.teltetix.ugobuddy.models.UtilityModel;

import java.util.ArrayList;

public class Utility_Code_Helper {
    /**
     * Any exception from the save is caught and turned into false. The other three methods let
     * exceptions pass to the caller.
     */
    public static boolean addUtility_Code(UtilityModel utilityModel, Context _context) {

        boolean result = false;
        try {
            result = Utility_Code_DataSource.getInstance().saveUtility_Details(utilityModel, _context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<UtilityModel> getAll(Context _context) {
        return Utility_Code_DataSource.getInstance().getAll(_context);
    }
    public static UtilityModel getUtilityByID(Context _context, int utility_code) {
        return Utility_Code_DataSource.getInstance().getUtilityByID(_context, utility_code);
    }
    public static boolean deleteAll(Context _context) {
        return Utility_Code_DataSource.getInstance().deleteAll(_context);
    }
}
