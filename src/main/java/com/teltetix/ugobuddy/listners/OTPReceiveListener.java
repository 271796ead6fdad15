/*
 * Two callbacks: one delivers the OTP as a String, the other takes no arguments.
 */
package com.teltetix.ugobuddy.listners;

public interface OTPReceiveListener {
    void onOTPReceived(String otp);
    void onOTPTimeOut();
}
