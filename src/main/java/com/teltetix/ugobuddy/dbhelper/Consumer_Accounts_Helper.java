/*
 * Static entry points into the Consumer_Accounts_DataSource singleton, which make its protected
 * methods callable from outside the package.
 */
package com.teltetix.ugobuddy.dbhelper;

import android.content.Context;

import com.teltetix.ugobuddy.models.LinkedAccount;

import java.util.ArrayList;

public class Consumer_Accounts_Helper {

    /**
     * Any exception, not only SQLException, is printed and turned into false. The other methods
     * here pass exceptions straight through to the caller.
     */
    public static boolean saveAccounts(LinkedAccount linkedAccount, Context context) {
        try {
            return Consumer_Accounts_DataSource.getInstance().saveAccounts(linkedAccount, context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static ArrayList<LinkedAccount> getAll(Context context) {
        return Consumer_Accounts_DataSource.getInstance().getAll(context);
    }

    public static LinkedAccount getAccounts(Context context, String accountNumber) {
        return Consumer_Accounts_DataSource.getInstance().getAccounts(context, accountNumber);
    }

    /**
     * The boolean selects rows whose IS_DEFAULT text is "true" or "false".
     */
    public static LinkedAccount getDefaultsAccounts(Context context, boolean isDefault) {
        return Consumer_Accounts_DataSource.getInstance().getDefaultsAccounts(context, isDefault);
    }

    /**
     * Yields 0 when the count query fails, so 0 does not by itself prove the table is empty.
     */
    public static int getRowCount(Context context) {
        return Consumer_Accounts_DataSource.getInstance().getRowCount(context);
    }

    public static boolean deleteAll(Context context) {
        return Consumer_Accounts_DataSource.getInstance().deleteAll(context);
    }
}
