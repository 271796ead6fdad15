/*
 * Holds the result of a profile image upload: an error flag, a message and the file URL.
 */
package com.teltetix.ugobuddy.models;

public class ProfileImgUploadResponse {
    /**
     * IS_ERROR is a String here, not a boolean. All three fields are package-private and start
     * null.
     */
    String IS_ERROR;
    String ERROR_MESSAGE;
    String FILE_URL;

    public String getIS_ERROR() {
        return IS_ERROR;
    }

    public void setIS_ERROR(String IS_ERROR) {
        this.IS_ERROR = IS_ERROR;
    }

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public void setERROR_MESSAGE(String ERROR_MESSAGE) {
        this.ERROR_MESSAGE = ERROR_MESSAGE;
    }

    public String getFILE_URL() {
        return FILE_URL;
    }

    public void setFILE_URL(String FILE_URL) {
        this.FILE_URL = FILE_URL;
    }
}
