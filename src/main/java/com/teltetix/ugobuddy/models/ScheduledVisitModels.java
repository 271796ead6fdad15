/*
 * Describes a scheduled visit: mobile and account numbers, a start and end time, a meter reader
 * user ID and a slot number. It is Serializable, with only String and int fields.
 */
package com.teltetix.ugobuddy.models;

import java.io.Serializable;

public class ScheduledVisitModels implements Serializable {

    /**
     * SCHEDULE_FROM and SCHEDULE_TO are text, so this class does not check that the start comes
     * before the end.
     */
    private String MOBILE_NO, ACCOUNT_NO, SCHEDULE_FROM, SCHEDULE_TO;

    public String getMOBILE_NO() {
        return MOBILE_NO;
    }

    public void setMOBILE_NO(String MOBILE_NO) {
        this.MOBILE_NO = MOBILE_NO;
    }

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getSCHEDULE_FROM() {
        return SCHEDULE_FROM;
    }

    public void setSCHEDULE_FROM(String SCHEDULE_FROM) {
        this.SCHEDULE_FROM = SCHEDULE_FROM;
    }

    public String getSCHEDULE_TO() {
        return SCHEDULE_TO;
    }

    public void setSCHEDULE_TO(String SCHEDULE_TO) {
        this.SCHEDULE_TO = SCHEDULE_TO;
    }

    public int getMETER_READER_USER_ID() {
        return METER_READER_USER_ID;
    }

    public void setMETER_READER_USER_ID(int METER_READER_USER_ID) {
        this.METER_READER_USER_ID = METER_READER_USER_ID;
    }

    public int getSCHEDULE_SLOT() {
        return SCHEDULE_SLOT;
    }

    public void setSCHEDULE_SLOT(int SCHEDULE_SLOT) {
        this.SCHEDULE_SLOT = SCHEDULE_SLOT;
    }

    /**
     * Declared last. Both ints start at 0, so an unset reader ID or slot reads as 0.
     */
    private int METER_READER_USER_ID, SCHEDULE_SLOT;
}
