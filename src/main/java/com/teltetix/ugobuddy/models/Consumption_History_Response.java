/*
 * Error flag, error message and a list of Consumption_History entries, kept private behind getters
 * and setters.
 */
package com.teltetix.ugobuddy.models;

import java.util.ArrayList;

public class Consumption_History_Response {

    private boolean IS_ERROR;

    private String ERROR_MESSAGE;

    /**
     * Starts empty, so a caller can iterate it without a null check unless a setter stored null.
     */
    private ArrayList<Consumption_History> CONSUMPTION_HISTORY = new ArrayList<>();

    /**
     * Private, so no other class can construct one with new.
     */
    private Consumption_History_Response() {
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

    public ArrayList<Consumption_History> getCONSUMPTION_HISTORY() {
        return CONSUMPTION_HISTORY;
    }

    public void setCONSUMPTION_HISTORY(ArrayList<Consumption_History> CONSUMPTION_HISTORY) {
        this.CONSUMPTION_HISTORY = CONSUMPTION_HISTORY;
    }
}
