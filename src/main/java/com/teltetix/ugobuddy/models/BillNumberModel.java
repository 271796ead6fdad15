/*
 * Mutable wrapper around a single bill number String, null until set.
 */
package com.teltetix.ugobuddy.models;

public class BillNumberModel {
    private String BILL_NUMBER;

    public String getBILL_NUMBER() {
        return BILL_NUMBER;
    }

    public void setBILL_NUMBER(String BILL_NUMBER) {
        this.BILL_NUMBER = BILL_NUMBER;
    }
}
