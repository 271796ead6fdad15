/*
 * Four-String record of one advice request: reference number, request date, process name and
 * status. It is Serializable, so it can pass through Java object serialization, and because every
 * field is a String, no field stands in the way of that.
 */
package com.teltetix.ugobuddy.models;

import java.io.Serializable;

public class Advice_History implements Serializable {
    private String REFERENCE_NO;
    private String REQUEST_DATE;
    private String PROCESS_NAME;
    private String STATUS;

    public String getREFERENCE_NO() {
        return REFERENCE_NO;
    }

    public void setREFERENCE_NO(String REFERENCE_NO) {
        this.REFERENCE_NO = REFERENCE_NO;
    }

    public String getREQUEST_DATE() {
        return REQUEST_DATE;
    }

    public void setREQUEST_DATE(String REQUEST_DATE) {
        this.REQUEST_DATE = REQUEST_DATE;
    }

    public String getPROCESS_NAME() {
        return PROCESS_NAME;
    }

    public void setPROCESS_NAME(String PROCESS_NAME) {
        this.PROCESS_NAME = PROCESS_NAME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
