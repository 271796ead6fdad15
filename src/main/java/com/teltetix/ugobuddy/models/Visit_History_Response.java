/*
 * Carries the server's visit-history reply: an error flag, its message and the list of visits,
 * read only through getters, since no setters exist.
 */
package com.teltetix.ugobuddy.models;

import java.util.ArrayList;

public class Visit_History_Response {

    private boolean IS_ERROR;

    private String ERROR_MESSAGE;

    private ArrayList<Visit_History> VISIT_HISTORY = new ArrayList<>();

    public boolean isIS_ERROR() {
        return IS_ERROR;
    }

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public ArrayList<Visit_History> getVISIT_HISTORY() {
        return VISIT_HISTORY;
    }
}
