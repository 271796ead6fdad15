/*
 * Wraps the details of one found account, held as a LinkedAccount, with an error flag and message.
 */
package com.teltetix.ugobuddy.models;

public class SearchAccountResponse {

    private boolean IS_ERROR;
    private String ERROR_MESSAGE;
    /**
     * Starts as an empty LinkedAccount, whose strings are null and ints are 0, so
     * getAccountDetails is non-null until it is set to null.
     */
    private LinkedAccount AccountDetails = new LinkedAccount();

    private SearchAccountResponse() {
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

    public LinkedAccount getAccountDetails() {
        return AccountDetails;
    }

    public void setAccountDetails(LinkedAccount accountDetails) {
        AccountDetails = accountDetails;
    }

}
