/*
 * Records details of the device and app behind a request: mobile number, MAC address, brand,
 * device name, Android version, SDK level, token, app release, latitude and longitude. LoginModel
 * and RegistrationModel each embed one. Every field is a public String with a matching getter and
 * setter, so values can be set either way.
 */
package com.teltetix.ugobuddy.models;

public class UserAudit {
    public String MOBILE_NO;
    public String MAC_ADDRESS;
    public String BRAND_NAME;
    public String DEVICE_NAME;
    public String MOBILE_ANDROID_VERSION;
    /**
     * SDK_INT is text, so an int level has to be converted before storing it, for example with
     * String.valueOf(33).
     */
    public String SDK_INT;
    public String TOKEN;
    public String APP_RELEASE;
    /**
     * The coordinates are Strings too, so their precision and format are whatever the caller
     * writes. Both start null.
     */
    public String LATITUDE;
    public String LONGITUDE;

    public String getMOBILE_NO() {
        return MOBILE_NO;
    }

    public void setMOBILE_NO(String MOBILE_NO) {
        this.MOBILE_NO = MOBILE_NO;
    }

    public String getMAC_ADDRESS() {
        return MAC_ADDRESS;
    }

    public void setMAC_ADDRESS(String MAC_ADDRESS) {
        this.MAC_ADDRESS = MAC_ADDRESS;
    }

    public String getBRAND_NAME() {
        return BRAND_NAME;
    }

    public void setBRAND_NAME(String BRAND_NAME) {
        this.BRAND_NAME = BRAND_NAME;
    }

    public String getDEVICE_NAME() {
        return DEVICE_NAME;
    }

    public void setDEVICE_NAME(String DEVICE_NAME) {
        this.DEVICE_NAME = DEVICE_NAME;
    }

    public String getMOBILE_ANDROID_VERSION() {
        return MOBILE_ANDROID_VERSION;
    }

    public void setMOBILE_ANDROID_VERSION(String MOBILE_ANDROID_VERSION) {
        this.MOBILE_ANDROID_VERSION = MOBILE_ANDROID_VERSION;
    }

    public String getSDK_INT() {
        return SDK_INT;
    }

    public void setSDK_INT(String SDK_INT) {
        this.SDK_INT = SDK_INT;
    }

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public String getAPP_RELEASE() {
        return APP_RELEASE;
    }

    public void setAPP_RELEASE(String APP_RELEASE) {
        this.APP_RELEASE = APP_RELEASE;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }
}
