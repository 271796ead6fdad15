/*
 * Holds one payment record: transaction number, date, status, mode and amount. It is Serializable,
 * with only String and double fields.
 */
package com.teltetix.ugobuddy.models;

import java.io.Serializable;

public class Payment_History implements Serializable {

    /**
     * The date and status stay as text and start null.
     */
    private String TRANSACTION_NUMBER, PAYMENT_DATE, PAYMENT_STATUS, MODE;
    /**
     * A double, so amounts carry binary floating-point rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004. It starts at 0.0.
     */
    private double AMOUNT;

    public String getTRANSACTION_NUMBER() {
        return TRANSACTION_NUMBER;
    }

    public void setTRANSACTION_NUMBER(String TRANSACTION_NUMBER) {
        this.TRANSACTION_NUMBER = TRANSACTION_NUMBER;
    }

    public String getPAYMENT_DATE() {
        return PAYMENT_DATE;
    }

    public void setPAYMENT_DATE(String PAYMENT_DATE) {
        this.PAYMENT_DATE = PAYMENT_DATE;
    }

    public String getPAYMENT_STATUS() {
        return PAYMENT_STATUS;
    }

    public void setPAYMENT_STATUS(String PAYMENT_STATUS) {
        this.PAYMENT_STATUS = PAYMENT_STATUS;
    }

    public String getMODE() {
        return MODE;
    }

    public void setMODE(String MODE) {
        this.MODE = MODE;
    }

    public double getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(double AMOUNT) {
        this.AMOUNT = AMOUNT;
    }
}
