/*
 * Holds a meter reader's mobile number, user code, name, review text, visited date, photo and an
 * integer rating. It is Serializable because every field is a String or int.
 */
package com.teltetix.ugobuddy.models;

import java.io.Serializable;

public class MeterReaderInfoModel implements Serializable {

    /**
     * All start null. VISITED_DATE and PHOTO are plain text, so their format is whatever the
     * setter received.
     */
    private String MOBILE_NO, USER_CODE, REVIEW, USERNAME, VISITED_DATE, PHOTO;
    /**
     * Starts at 0. No range is enforced, so any int can be set.
     */
    private int USER_RATING;

    public String getUSER_CODE() {
        return USER_CODE;
    }

    public void setUSER_CODE(String USER_CODE) {
        this.USER_CODE = USER_CODE;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getREVIEW() {
        return REVIEW;
    }

    public void setREVIEW(String REVIEW) {
        this.REVIEW = REVIEW;
    }

    public String getMOBILE_NO() {
        return MOBILE_NO;
    }

    public void setMOBILE_NO(String MOBILE_NO) {
        this.MOBILE_NO = MOBILE_NO;
    }

    public String getVISITED_DATE() {
        return VISITED_DATE;
    }

    public void setVISITED_DATE(String VISITED_DATE) {
        this.VISITED_DATE = VISITED_DATE;
    }

    public String getPHOTO() {
        return PHOTO;
    }

    public void setPHOTO(String PHOTO) {
        this.PHOTO = PHOTO;
    }

    public int getUSER_RATING() {
        return USER_RATING;
    }

    public void setUSER_RATING(int USER_RATING) {
        this.USER_RATING = USER_RATING;
    }

}
