/*
 * Response envelope carrying an error flag, an error message and a list of Advice_History entries.
 * The fields are public as well as exposed through getters and setters, so callers may read or
 * change them without the setters.
 */
package com.teltetix.ugobuddy.models;

import java.util.ArrayList;

public class Advice_History_Response {

    public boolean IS_ERROR;

    public String ERROR_MESSAGE;

    /**
     * Starts as an empty list, so the getter is non-null until a setter stores null.
     */
    public ArrayList<Advice_History> ADVICE_HISTORY = new ArrayList<>();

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

    public ArrayList<Advice_History> getADVICE_HISTORY() {
        return ADVICE_HISTORY;
    }

    public void setADVICE_HISTORY(ArrayList<Advice_History> ADVICE_HISTORY) {
        this.ADVICE_HISTORY = ADVICE_HISTORY;
    }
}
