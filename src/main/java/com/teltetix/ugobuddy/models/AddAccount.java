/*
 * Mutable bag of nine values for adding an account: an account number and a mobile number, two int
 * utility fields and five consumer profile strings. Each private field has only a matching getter
 * and setter, so nothing checks the values or ties them together, and a caller must fill every
 * value it needs before use.
 */
package com.teltetix.ugobuddy.models;

public class AddAccount {
    private String ACCOUNT_NO;
    private String MOBILE_NO;
    /**
     * Ints default to 0 rather than null, so an unset UTILITY_CODE or UTILITY_TYPE cannot be told
     * apart from an explicit 0.
     */
    private int UTILITY_CODE;
    private int UTILITY_TYPE;
    private String CONSUMER_NAME;
    private String CONSUMER_ADDRESS;
    private String CONSUMER_EMAIL;
    /**
     * CONSUMER_MOBILE_NO is stored separately from MOBILE_NO, and the class never copies one into
     * the other.
     */
    private String CONSUMER_MOBILE_NO;
    private String CONSUMER_FATHER_NAME;

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getMOBILE_NO() {
        return MOBILE_NO;
    }

    public void setMOBILE_NO(String MOBILE_NO) {
        this.MOBILE_NO = MOBILE_NO;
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
}
