/*
 * Holds a billing entry for one account: a reading, its date, a demand figure and two photo
 * references, all as Strings.
 */
package com.teltetix.ugobuddy.models;

public class Trust_Billing_Models {

    /**
     * Reading and demand are text, not numbers, so no arithmetic or range check happens here.
     * Every field starts null and is returned exactly as set.
     */
    private String ACCOUNT_NO, READING, READING_DATE, DEMAND, CONSUMER_PHOTO, METER_PHOTO;

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getREADING() {
        return READING;
    }

    public void setREADING(String READING) {
        this.READING = READING;
    }

    public String getREADING_DATE() {
        return READING_DATE;
    }

    public void setREADING_DATE(String READING_DATE) {
        this.READING_DATE = READING_DATE;
    }

    public String getDEMAND() {
        return DEMAND;
    }

    public void setDEMAND(String DEMAND) {
        this.DEMAND = DEMAND;
    }

    /**
     * The photo fields hold whatever text the caller supplies; this class neither loads nor checks
     * it.
     */
    public String getCONSUMER_PHOTO() {
        return CONSUMER_PHOTO;
    }

    public void setCONSUMER_PHOTO(String CONSUMER_PHOTO) {
        this.CONSUMER_PHOTO = CONSUMER_PHOTO;
    }

    public String getMETER_PHOTO() {
        return METER_PHOTO;
    }

    public void setMETER_PHOTO(String METER_PHOTO) {
        this.METER_PHOTO = METER_PHOTO;
    }

}
