/*
 * Holds one utility type name as text, null until set.
 */
package com.teltetix.ugobuddy.models;

public class UtilityType
{
    private String TYPE;

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
