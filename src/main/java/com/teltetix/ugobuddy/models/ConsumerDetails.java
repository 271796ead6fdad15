/*
 * Consumer profile with user name, email, mobile number, photo and an email-verified flag. The
 * four strings are public fields, while EMAIL_VERIFIED is private and reachable only through
 * isEMAIL_VERIFIED and setEMAIL_VERIFIED.
 */
package com.teltetix.ugobuddy.models;

public class ConsumerDetails {

    public String USER_NAME;
    public String EMAIL;
    public String MOBILE_NO;
    public String PHOTO;
    /**
     * Defaults to false until setEMAIL_VERIFIED stores true.
     */
    private boolean EMAIL_VERIFIED;

    public String getMOBILE_NO() {
        return MOBILE_NO;
    }

    public void setMOBILE_NO(String MOBILE_NO) {
        this.MOBILE_NO = MOBILE_NO;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public void setPHOTO(String PHOTO) {
        this.PHOTO = PHOTO;
    }

    public boolean isEMAIL_VERIFIED() {
        return EMAIL_VERIFIED;
    }

    public void setEMAIL_VERIFIED(boolean EMAIL_VERIFIED) {
        this.EMAIL_VERIFIED = EMAIL_VERIFIED;
    }
}
