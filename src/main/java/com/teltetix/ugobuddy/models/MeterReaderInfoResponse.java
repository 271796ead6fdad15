/*
 * Wraps one MeterReaderInfoModel with an error flag and message.
 */
package com.teltetix.ugobuddy.models;

public class MeterReaderInfoResponse {

    private boolean IS_ERROR;
    private String ERROR_MESSAGE;

    /**
     * The constructor is private and empty, and the class offers no factory method, so other
     * classes cannot build one with new.
     */
    private MeterReaderInfoResponse() {
    }

    public MeterReaderInfoModel getMeterReaderInfo() {
        return meterReaderInfo;
    }

    public void setMeterReaderInfo(MeterReaderInfoModel meterReaderInfo) {
        this.meterReaderInfo = meterReaderInfo;
    }

    /**
     * Pre-filled with an empty model, so getMeterReaderInfo returns an object, not null, until it
     * is set to null.
     */
    private MeterReaderInfoModel meterReaderInfo = new MeterReaderInfoModel();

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

}
