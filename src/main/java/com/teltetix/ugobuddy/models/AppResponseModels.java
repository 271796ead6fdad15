/*
 * Holds only an error flag and its message; both fields are public, so code can read or write them
 * without the accessors.
 */
package com.teltetix.ugobuddy.models;

// This is common reponse in any response
public class AppResponseModels {

    public boolean IS_ERROR;

    public String ERROR_MESSAGE;

    public boolean getIS_ERROR() {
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
}
