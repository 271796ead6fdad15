/*
 * Carries a single receipt number as text, null until set.
 */
package com.teltetix.ugobuddy.models;

public class ReceiptNumberModel {

    private String RECEIPT_NO;

    public String getRECEIPT_NO() {
        return RECEIPT_NO;
    }

    public void setRECEIPT_NO(String RECEIPT_NO) {
        this.RECEIPT_NO = RECEIPT_NO;
    }
}
