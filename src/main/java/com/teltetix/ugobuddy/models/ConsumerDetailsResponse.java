/*
 * Error flag, error message and one ConsumerDetails, held in private fields behind accessors.
 */
package com.teltetix.ugobuddy.models;

public class ConsumerDetailsResponse {

    private boolean IS_ERROR;

    private String ERROR_MESSAGE;

    /**
     * The field shares its type's name; in expressions such as the getter's return, Java resolves
     * ConsumerDetails to the field, not the class. It starts as an empty instance.
     */
    private ConsumerDetails ConsumerDetails = new ConsumerDetails();

    private ConsumerDetailsResponse() {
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

    public ConsumerDetails getConsumerDetails() {
        return ConsumerDetails;
    }

    public void setConsumerDetails(ConsumerDetails ConsumerDetails) {
        this.ConsumerDetails = ConsumerDetails;
    }
}
