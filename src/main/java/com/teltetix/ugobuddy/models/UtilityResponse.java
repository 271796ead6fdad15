/*
 * Pairs a list of UtilityModel entries with an error flag and message.
 */
package com.teltetix.ugobuddy.models;

import java.util.ArrayList;

public class UtilityResponse {
    private boolean IS_ERROR;
    private String ERROR_MESSAGE;
    /**
     * Starts empty. setUtility stores the given list itself, so later changes to that list show
     * through getUtility.
     */
    private ArrayList<UtilityModel> Utility = new ArrayList<>();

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

    public ArrayList<UtilityModel> getUtility() {
        return Utility;
    }

    public void setUtility(ArrayList<UtilityModel> utility) {
        Utility = utility;
    }
}
