/*
 * Serializable record of a consumer's sign-in data: int ID, user name, mobile number, token,
 * email, photo, FIREBASE_TOKEN and an OTP number. Every field is private with a plain getter and
 * setter, and nothing checks or derives any value.
 */
package com.teltetix.ugobuddy.models;

import java.io.Serializable;

public class ConsumerAuth implements Serializable {

    /**
     * An int, so an unset ID reads as 0, not null.
     */
    private int ID;
    private String USER_NAME;
    private String MOBILE_NO;
    private String TOKEN;
    private String EMAIL;
    private String PHOTO;
    private String FIREBASE_TOKEN;
    /**
     * Held as a String, so leading zeros in a code such as 0123 survive.
     */
    private String OTP_NO;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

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

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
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

    public String getFIREBASE_TOKEN() {
        return FIREBASE_TOKEN;
    }

    public void setFIREBASE_TOKEN(String FIREBASE_TOKEN) {
        this.FIREBASE_TOKEN = FIREBASE_TOKEN;
    }

    public String getOTP_NO() {
        return OTP_NO;
    }

    public void setOTP_NO(String OTP_NO) {
        this.OTP_NO = OTP_NO;
    }
}
