/*
 * Record of a connection's details: account, name, phone, father's name, address, email,
 * LEVEL3_NAME, meter number, contract load with its unit name, and tariff name. Every field is
 * public and also has a getter and setter, so code may change values directly without any setter.
 * Nothing validates or links the values.
 */
package com.teltetix.ugobuddy.models;

public class Connection_Details {

    public String ACCOUNT_NO;

    public String NAME;

    public String PHONE;

    public String FATHER_NAME;

    public String ADDRESS;

    public String EMAIL;

    public String LEVEL3_NAME;

    public String METER_NUMBER;

    /**
     * A double with no unit of its own; CONTRACT_LOAD_UNIT_NAME carries the unit as text, so the
     * two must be read together, e.g. 5.0 with whatever unit string was set.
     */
    public double CONTRACT_LOAD;

    public String CONTRACT_LOAD_UNIT_NAME;

    public String TARIFF_NAME;

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getFATHER_NAME() {
        return FATHER_NAME;
    }

    public void setFATHER_NAME(String FATHER_NAME) {
        this.FATHER_NAME = FATHER_NAME;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getMETER_NUMBER() {
        return METER_NUMBER;
    }

    public void setMETER_NUMBER(String METER_NUMBER) {
        this.METER_NUMBER = METER_NUMBER;
    }

    public double getCONTRACT_LOAD() {
        return CONTRACT_LOAD;
    }

    public void setCONTRACT_LOAD(double CONTRACT_LOAD) {
        this.CONTRACT_LOAD = CONTRACT_LOAD;
    }

    public String getCONTRACT_LOAD_UNIT_NAME() {
        return CONTRACT_LOAD_UNIT_NAME;
    }

    public void setCONTRACT_LOAD_UNIT_NAME(String CONTRACT_LOAD_UNIT_NAME) {
        this.CONTRACT_LOAD_UNIT_NAME = CONTRACT_LOAD_UNIT_NAME;
    }

    public String getTARIFF_NAME() {
        return TARIFF_NAME;
    }

    public void setTARIFF_NAME(String TARIFF_NAME) {
        this.TARIFF_NAME = TARIFF_NAME;
    }

    /**
     * The LEVEL3_NAME accessors sit at the end although the field is declared after EMAIL; their
     * position has no effect on behaviour.
     */
    public String getLEVEL3_NAME() {
        return LEVEL3_NAME;
    }

    public void setLEVEL3_NAME(String LEVEL3_NAME) {
        this.LEVEL3_NAME = LEVEL3_NAME;
    }
}
