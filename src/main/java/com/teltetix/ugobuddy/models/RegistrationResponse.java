/*
 * Holds a registration's outcome: an error flag, its message and a token string.
 */
package com.teltetix.ugobuddy.models;

public class RegistrationResponse {

    private boolean IS_ERROR;
    private String ERROR_MESSAGE;
    /**
     * Null until set. IS_ERROR starts false, so a fresh response reads as not an error, with no
     * token.
     */
    private String TOKEN;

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

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

}
