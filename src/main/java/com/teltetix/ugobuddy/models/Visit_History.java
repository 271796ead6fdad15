/*
 * Holds one meter-reading visit as filled in by deserialization, and code reads it through getters
 * alone, since the class has no setters or constructors. Being Serializable, an instance can be
 * put into a Bundle or an Intent extra.
 */
package com.teltetix.ugobuddy.models;

import java.io.Serializable;

/**
 * One meter-reading visit. Dates are text; the energy and demand values are text too, and Gson
 * also fills them from JSON numbers. The image paths are URLs.
 */
public class Visit_History implements Serializable {
    /**
     * Under Gson's default mapping the field names are the JSON keys, so renaming a field stops it
     * from being filled.
     */
    private String READING_DATE;
    private String BILLING_CYCLE_NAME;
    private String METER_IMAGE_PATH1;
    private String METER_IMAGE_PATH2;
    private String METER_NUMBER;
    private String METER_MAKE_NAME;
    private String METER_STATUS;
    private String MR_NAME;
    private String MR_MOBILE;
    private String CURRENT_KWH;
    private String CURRENT_KVAH;
    private String MAX_DEMAND_KW;
    private String MAX_DEMAND_KVA;
    /**
     * A primitive boolean, so a visit whose JSON lacks the key reads as false rather than null.
     */
    private boolean POLE_METER_FLAG;
    private String POLE_METER_STATUS_NAME;

    public String getREADING_DATE() {
        return READING_DATE;
    }

    public String getBILLING_CYCLE_NAME() {
        return BILLING_CYCLE_NAME;
    }

    public String getMETER_IMAGE_PATH1() {
        return METER_IMAGE_PATH1;
    }

    public String getMETER_IMAGE_PATH2() {
        return METER_IMAGE_PATH2;
    }

    public String getMETER_NUMBER() {
        return METER_NUMBER;
    }

    public String getMETER_MAKE_NAME() {
        return METER_MAKE_NAME;
    }

    public String getMETER_STATUS() {
        return METER_STATUS;
    }

    public String getMR_NAME() {
        return MR_NAME;
    }

    public String getMR_MOBILE() {
        return MR_MOBILE;
    }

    public String getCURRENT_KWH() {
        return CURRENT_KWH;
    }

    public String getCURRENT_KVAH() {
        return CURRENT_KVAH;
    }

    public String getMAX_DEMAND_KW() {
        return MAX_DEMAND_KW;
    }

    public String getMAX_DEMAND_KVA() {
        return MAX_DEMAND_KVA;
    }

    /**
     * Following the bean convention, the boolean getter takes the "is" prefix.
     */
    public boolean isPOLE_METER_FLAG() {
        return POLE_METER_FLAG;
    }

    public String getPOLE_METER_STATUS_NAME() {
        return POLE_METER_STATUS_NAME;
    }
}
