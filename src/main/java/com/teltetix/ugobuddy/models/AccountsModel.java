/*
 * Mutable holder pairing an account number with a mobile number as plain Strings; both stay null
 * until their setters run.
 */
package com.teltetix.ugobuddy.models;

public class AccountsModel {

    private String ACCOUNT_NO;

    private String MOBILE_NO;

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
}
