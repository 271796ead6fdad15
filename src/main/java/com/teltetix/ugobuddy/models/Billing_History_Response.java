/*
 * Error flag, error message and a list of Billing_History entries, all private behind getters and
 * setters.
 */
package com.teltetix.ugobuddy.models;

import java.util.ArrayList;

public class Billing_History_Response {

    private boolean IS_ERROR;

    private String ERROR_MESSAGE;

    /**
     * Empty by default, so reading it never yields null unless a setter passed null.
     */
    private ArrayList<Billing_History> BILLING_HISTORY = new ArrayList<>();

    /**
     * Private, so no other class can create an instance with new.
     */
    private Billing_History_Response() {
    }

    public boolean isIS_ERROR() {
        return IS_ERROR;
    }

    public void setIS_ERROR(boolean IS_ERROR) {
        this.IS_ERROR = IS_ERROR;
    }

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public void setERROR_MESSAGE(String ERROR_MESSAGE) {
        this.ERROR_MESSAGE = ERROR_MESSAGE;
    }

    public ArrayList<Billing_History> getBILLING_HISTORY() {
        return BILLING_HISTORY;
    }

    public void setBILLING_HISTORY(ArrayList<Billing_History> BILLING_HISTORY) {
        this.BILLING_HISTORY = BILLING_HISTORY;
    }
}
