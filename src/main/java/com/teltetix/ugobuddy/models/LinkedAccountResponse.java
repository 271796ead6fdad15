/*
 * Pairs a list of linked accounts with an error flag and message.
 */
package com.teltetix.ugobuddy.models;

import java.util.ArrayList;

public class LinkedAccountResponse {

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

    public ArrayList<LinkedAccount> getLinkedAccounts() {
        return LinkedAccounts;
    }

    /**
     * Stores the given list itself, not a copy, and accepts null, after which getLinkedAccounts
     * returns null.
     */
    public void setLinkedAccounts(ArrayList<LinkedAccount> linkedAccounts) {
        this.LinkedAccounts = linkedAccounts;
    }

    private boolean IS_ERROR;
    private String ERROR_MESSAGE;
    /**
     * Starts as an empty list, so the getter yields an empty list rather than null until it is
     * replaced.
     */
    private ArrayList<LinkedAccount> LinkedAccounts = new ArrayList<>();

}
