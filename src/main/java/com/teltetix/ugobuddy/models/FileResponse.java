/*
 * Holds a file path together with an error flag and message. All fields are public, so the
 * accessors are not the only way to change them.
 */
package com.teltetix.ugobuddy.models;

public class FileResponse {

    public String FILE_PATH;

    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public void setFILE_PATH(String FILE_PATH) {
        this.FILE_PATH = FILE_PATH;
    }

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public void setERROR_MESSAGE(String ERROR_MESSAGE) {
        this.ERROR_MESSAGE = ERROR_MESSAGE;
    }

    public boolean getIS_ERROR() {
        return IS_ERROR;
    }

    public void setIS_ERROR(boolean IS_ERROR) {
        this.IS_ERROR = IS_ERROR;
    }

    /**
     * Both start unset: IS_ERROR false and ERROR_MESSAGE null.
     */
    public String ERROR_MESSAGE;
    public boolean IS_ERROR;

}
