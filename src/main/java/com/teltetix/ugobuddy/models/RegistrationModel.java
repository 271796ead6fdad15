/*
 * Collects a registration's user name, mobile number, email and utility code, plus a token and a
 * UserAudit for the device.
 */
package com.teltetix.ugobuddy.models;

public class RegistrationModel {

    /**
     * UTILITY_CODE is a String here, while LoginModel stores it as an int. All four fields start
     * null.
     */
    private String USER_NAME, MOBILE_NO, EMAIL, UTILITY_CODE;

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getMOBILE_NO() {
        return MOBILE_NO;
    }

    public void setMOBILE_NO(String MOBILE_NO) {
        this.MOBILE_NO = MOBILE_NO;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getUTILITY_CODE() {
        return UTILITY_CODE;
    }

    public void setUTILITY_CODE(String UTILITY_CODE) {
        this.UTILITY_CODE = UTILITY_CODE;
    }

    public String getFIREBASE_TOKEN() {
        return FIREBASE_TOKEN;
    }

    public void setFIREBASE_TOKEN(String FIREBASE_TOKEN) {
        this.FIREBASE_TOKEN = FIREBASE_TOKEN;
    }

    public UserAudit getAudit() {
        return Audit;
    }

    public void setAudit(UserAudit audit) {
        Audit = audit;
    }

    public String FIREBASE_TOKEN;
    /**
     * A fresh UserAudit per model keeps getAudit from returning null. setAudit swaps in the given
     * object itself, not a copy.
     */
    public UserAudit Audit = new UserAudit();
}
