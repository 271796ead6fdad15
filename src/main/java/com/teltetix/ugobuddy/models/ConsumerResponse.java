/*
 * Error flag, error message and the consumer's ConsumerAuth record.
 */
package com.teltetix.ugobuddy.models;

public class ConsumerResponse {

    private boolean IS_ERROR;

    private String ERROR_MESSAGE;

    /**
     * Despite its name, this field holds a ConsumerAuth, and it is public, so callers may replace
     * it without the setter; it starts as an empty instance.
     */
    public ConsumerAuth ConsumerDetails = new ConsumerAuth();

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

    public ConsumerAuth getConsumerDetails() {
        return ConsumerDetails;
    }

    public void setConsumerDetails(ConsumerAuth ConsumerDetails) {
        this.ConsumerDetails = ConsumerDetails;
    }
}
