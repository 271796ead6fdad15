/*
 * Error flag and message kept private, so reads and writes must go through the getter and setter
 * pairs; IS_ERROR defaults to false.
 */
package com.teltetix.ugobuddy.models;

// This is common reponse in any response
public class CommonResponse {

    private boolean IS_ERROR;

    private String ERROR_MESSAGE;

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
