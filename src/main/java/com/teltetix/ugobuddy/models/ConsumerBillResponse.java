/*
 * Error flag, error message and one ConsumerBillDetails, all private behind accessors.
 */
package com.teltetix.ugobuddy.models;

public class ConsumerBillResponse {

    private boolean IS_ERROR;

    private String ERROR_MESSAGE;

    /**
     * Preset to an empty ConsumerBillDetails, so until it is replaced callers get an object with
     * zero amounts instead of null.
     */
    private ConsumerBillDetails ConsumerBill = new ConsumerBillDetails();

    /**
     * Private, so code outside this class cannot call new on it.
     */
    private ConsumerBillResponse() {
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

    public ConsumerBillDetails getConsumerBill() {
        return ConsumerBill;
    }

    public void setConsumerBill(ConsumerBillDetails ConsumerBill) {
        this.ConsumerBill = ConsumerBill;
    }
}
