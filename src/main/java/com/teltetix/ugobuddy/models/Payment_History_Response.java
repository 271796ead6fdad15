/*
 * Pairs a list of Payment_History entries with an error flag and message.
 */
package com.teltetix.ugobuddy.models;

import java.util.ArrayList;

public class Payment_History_Response {

    /**
     * Named isIS_ERROR, unlike the getIS_ERROR accessors of the other responses in these models.
     * It returns the same kind of boolean flag.
     */
    public boolean isIS_ERROR() {
        return IS_ERROR;
    }

    public void setIS_ERROR(boolean IS_ERROR) {
        this.IS_ERROR = IS_ERROR;
    }

    private boolean IS_ERROR;

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public void setERROR_MESSAGE(String ERROR_MESSAGE) {
        this.ERROR_MESSAGE = ERROR_MESSAGE;
    }

    public ArrayList<Payment_History> getPAYMENT_HISTORY() {
        return PAYMENT_HISTORY;
    }

    public void setPAYMENT_HISTORY(ArrayList<Payment_History> PAYMENT_HISTORY) {
        this.PAYMENT_HISTORY = PAYMENT_HISTORY;
    }

    private String ERROR_MESSAGE;
    /**
     * Starts empty, so an unset history reads as no payments rather than null.
     */
    private ArrayList<Payment_History> PAYMENT_HISTORY = new ArrayList<>();
}
