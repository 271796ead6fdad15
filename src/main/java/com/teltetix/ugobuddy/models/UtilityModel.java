/*
 * Describes one utility: an integer code and type, a name, an API URL and a logo reference.
 */
package com.teltetix.ugobuddy.models;

public class UtilityModel {
    /**
     * Both ints start at 0. UTILITY_CODE has the same int type used by LinkedAccount and
     * LoginModel.
     */
    private int UTILITY_CODE, UTILITY_TYPE;
    /**
     * API_URL is stored as plain text with no URL check. All three fields start null.
     */
    private String UTILITY_NAME, API_URL, UTILITY_LOGO;

    public int getUTILITY_TYPE() {
        return UTILITY_TYPE;
    }

    public void setUTILITY_TYPE(int UTILITY_TYPE) {
        this.UTILITY_TYPE = UTILITY_TYPE;
    }

    public int getUTILITY_CODE() {
        return UTILITY_CODE;
    }

    public void setUTILITY_CODE(int UTILITY_CODE) {
        this.UTILITY_CODE = UTILITY_CODE;
    }

    public String getUTILITY_NAME() {
        return UTILITY_NAME;
    }

    public void setUTILITY_NAME(String UTILITY_NAME) {
        this.UTILITY_NAME = UTILITY_NAME;
    }

    public String getAPI_URL() {
        return API_URL;
    }

    public void setAPI_URL(String API_URL) {
        this.API_URL = API_URL;
    }

    public String getUTILITY_LOGO() {
        return UTILITY_LOGO;
    }

    public void setUTILITY_LOGO(String UTILITY_LOGO) {
        this.UTILITY_LOGO = UTILITY_LOGO;
    }
}
