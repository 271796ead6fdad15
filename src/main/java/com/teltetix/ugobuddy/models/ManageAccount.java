/*
 * Holds one account's summary: an ID, a name, the account number, a bill due date, a net bill
 * amount, a paid date and a paid status.
 */
package com.teltetix.ugobuddy.models;

public class ManageAccount {
    /**
     * Starts at 0 until set.
     */
    private int ID;
    /**
     * The amount and the dates are Strings, so no number or date parsing happens here. Whatever
     * text is set is returned unchanged, and each starts null.
     */
    private String NAME, ACCOUNT_NO, DUE_DATE, NET_BILL_AMOUNT, PAID_DATE, PAID_STATUS;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getDUE_DATE() {
        return DUE_DATE;
    }

    public void setDUE_DATE(String DUE_DATE) {
        this.DUE_DATE = DUE_DATE;
    }

    public String getNET_BILL_AMOUNT() {
        return NET_BILL_AMOUNT;
    }

    public void setNET_BILL_AMOUNT(String NET_BILL_AMOUNT) {
        this.NET_BILL_AMOUNT = NET_BILL_AMOUNT;
    }

    public String getPAID_DATE() {
        return PAID_DATE;
    }

    public void setPAID_DATE(String PAID_DATE) {
        this.PAID_DATE = PAID_DATE;
    }

    public String getPAID_STATUS() {
        return PAID_STATUS;
    }

    public void setPAID_STATUS(String PAID_STATUS) {
        this.PAID_STATUS = PAID_STATUS;
    }
}
