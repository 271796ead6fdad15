/*
 * Describes one account linked to a consumer: the account number, the consumer's contact details,
 * a utility type and code, a default flag and a numeric ID. It is exposed through plain getters
 * and setters with no validation. It implements Serializable, and every field is a String, boolean
 * or int, so an instance can be written whole with Java object serialization.
 */
package com.teltetix.ugobuddy.models;

import java.io.Serializable;

public class LinkedAccount implements Serializable {

    /**
     * All text fields, including the mobile number, start null and are stored exactly as given,
     * with no trimming or format check.
     */
    private String ACCOUNT_NO, CONSUMER_NAME, CONSUMER_ADDRESS, CONSUMER_EMAIL, CONSUMER_MOBILE_NO,
            CONSUMER_FATHER_NAME;
    /**
     * Starts false. The class itself does not compare this flag with any other account.
     */
    private boolean IS_DEFAULT;
    /**
     * Int fields start at 0, so an unset ID or utility code reads as 0 rather than as missing.
     */
    private int UTILITY_TYPE, UTILITY_CODE, ID;

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getCONSUMER_NAME() {
        return CONSUMER_NAME;
    }

    public void setCONSUMER_NAME(String CONSUMER_NAME) {
        this.CONSUMER_NAME = CONSUMER_NAME;
    }

    public String getCONSUMER_ADDRESS() {
        return CONSUMER_ADDRESS;
    }

    public void setCONSUMER_ADDRESS(String CONSUMER_ADDRESS) {
        this.CONSUMER_ADDRESS = CONSUMER_ADDRESS;
    }

    public String getCONSUMER_EMAIL() {
        return CONSUMER_EMAIL;
    }

    public void setCONSUMER_EMAIL(String CONSUMER_EMAIL) {
        this.CONSUMER_EMAIL = CONSUMER_EMAIL;
    }

    public String getCONSUMER_MOBILE_NO() {
        return CONSUMER_MOBILE_NO;
    }

    public void setCONSUMER_MOBILE_NO(String CONSUMER_MOBILE_NO) {
        this.CONSUMER_MOBILE_NO = CONSUMER_MOBILE_NO;
    }

    public String getCONSUMER_FATHER_NAME() {
        return CONSUMER_FATHER_NAME;
    }

    public void setCONSUMER_FATHER_NAME(String CONSUMER_FATHER_NAME) {
        this.CONSUMER_FATHER_NAME = CONSUMER_FATHER_NAME;
    }

    public int getUTILITY_CODE() {
        return UTILITY_CODE;
    }

    public void setUTILITY_CODE(int UTILITY_CODE) {
        this.UTILITY_CODE = UTILITY_CODE;
    }

    public int getUTILITY_TYPE() {
        return UTILITY_TYPE;
    }

    public void setUTILITY_TYPE(int UTILITY_TYPE) {
        this.UTILITY_TYPE = UTILITY_TYPE;
    }

    public boolean getIS_DEFAULT() {
        return IS_DEFAULT;
    }

    public void setIS_DEFAULT(boolean IS_DEFAULT) {
        this.IS_DEFAULT = IS_DEFAULT;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
