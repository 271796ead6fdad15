/*
 * Envelope of an error flag, an error message and one Connection_Details, all public fields that
 * also have accessors.
 */
package com.teltetix.ugobuddy.models;

public class Connection_Details_Response {

    public boolean IS_ERROR;

    public String ERROR_MESSAGE;

    /**
     * Preset to an empty Connection_Details, so until it is replaced the getter returns an object
     * with null strings and a 0.0 load rather than null.
     */
    public Connection_Details CONNECTION_DETAILS = new Connection_Details();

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

    public Connection_Details getCONNECTION_DETAILS() {
        return CONNECTION_DETAILS;
    }

    public void setCONNECTION_DETAILS(Connection_Details CONNECTION_DETAILS) {
        this.CONNECTION_DETAILS = CONNECTION_DETAILS;
    }
}
