/*
 * One consumption entry: billing cycle name, bill type name, meter status, a double consumption
 * figure and an int count of days. All five fields are private with plain accessors and no checks.
 */
package com.teltetix.ugobuddy.models;

public class Consumption_History {

    private String BILLING_CYCLE_NAME;

    private String BILL_TYPE_NAME;

    private String METER_STATUS;

    /**
     * A double with no unit stored here; a daily rate would be CONSUMPTION divided by
     * CONSUMPTION_DAYS, e.g. 300.0 over 30 is 10.0, though this class does not compute it.
     */
    private double CONSUMPTION;

    private int CONSUMPTION_DAYS;

    public String getBILLING_CYCLE_NAME() {
        return BILLING_CYCLE_NAME;
    }

    public void setBILLING_CYCLE_NAME(String BILLING_CYCLE_NAME) {
        this.BILLING_CYCLE_NAME = BILLING_CYCLE_NAME;
    }

    public String getBILL_TYPE_NAME() {
        return BILL_TYPE_NAME;
    }

    public void setBILL_TYPE_NAME(String BILL_TYPE_NAME) {
        this.BILL_TYPE_NAME = BILL_TYPE_NAME;
    }

    public String getMETER_STATUS() {
        return METER_STATUS;
    }

    public void setMETER_STATUS(String METER_STATUS) {
        this.METER_STATUS = METER_STATUS;
    }

    public double getCONSUMPTION() {
        return CONSUMPTION;
    }

    public void setCONSUMPTION(double CONSUMPTION) {
        this.CONSUMPTION = CONSUMPTION;
    }

    public int getCONSUMPTION_DAYS() {
        return CONSUMPTION_DAYS;
    }

    public void setCONSUMPTION_DAYS(int CONSUMPTION_DAYS) {
        this.CONSUMPTION_DAYS = CONSUMPTION_DAYS;
    }
}
