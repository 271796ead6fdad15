/*
 * Groups a mobile number, a token and a utility code with a UserAudit for login. All fields are
 * public.
 */
package com.teltetix.ugobuddy.models;

public class LoginModel {

    public String MOBILE_NO;

    public String getMOBILE_NO() {
        return MOBILE_NO;
    }

    public void setMOBILE_NO(String MOBILE_NO) {
        this.MOBILE_NO = MOBILE_NO;
    }

    public String FIREBASE_TOKEN;
    /**
     * Each model gets its own UserAudit, so getAudit never returns null unless setAudit is given
     * null, and changes made through getAudit land in this model.
     */
    public UserAudit Audit = new UserAudit();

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

    public int getUTILITY_CODE() {
        return UTILITY_CODE;
    }

    public void setUTILITY_CODE(int UTILITY_CODE) {
        this.UTILITY_CODE = UTILITY_CODE;
    }

    public int UTILITY_CODE;
}
