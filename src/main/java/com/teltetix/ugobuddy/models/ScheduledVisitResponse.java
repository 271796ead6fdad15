/*
 * Wraps one ScheduledVisitModels with an error flag and message.
 */
package com.teltetix.ugobuddy.models;

public class ScheduledVisitResponse {

    private boolean IS_ERROR;
    /**
     * Public, unlike the other fields, so it can be written without calling setERROR_MESSAGE.
     */
    public String ERROR_MESSAGE;
    private ScheduledVisitModels ScheduledVisit = new ScheduledVisitModels();

    /**
     * The constructor is private and there is no factory method, so no other class can create one
     * with new.
     */
    private ScheduledVisitResponse() {
    }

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

    public ScheduledVisitModels getScheduledVisit() {
        return ScheduledVisit;
    }

    public void setScheduledVisit(ScheduledVisitModels scheduledVisit) {
        ScheduledVisit = scheduledVisit;
    }

}
