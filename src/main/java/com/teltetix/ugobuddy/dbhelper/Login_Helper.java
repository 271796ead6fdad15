package com.teltetix.ugobuddy.dbhelper;

import android.content.Context;

import com.teltetix.ugobuddy.models.ConsumerAuth;

/**
 * Static entry points that forward to the Login_DataSource singleton, whose methods are not
 * visible outside this package.
 */
public class Login_Helper {

    /**
     * Returns null when nobody is logged in.
     */
    public static ConsumerAuth getLogin(Context context) {
        return Login_DataSource.getInstance().getLogin(context);
    }

    /**
     * Any exception is caught here and reported as false.
     */
    public static boolean saveUserData(ConsumerAuth consumerAuth, Context context) {
        try {
            return Login_DataSource.getInstance().saveUserData(consumerAuth, context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean signOut(Context context) {
        return Login_DataSource.getInstance().signOut(context);
    }

    public static boolean updateConsumerDetails(ConsumerAuth consumerAuth, Context context) {
        return Login_DataSource.getInstance().updateConsumerDetails(consumerAuth, context);
    }
}
