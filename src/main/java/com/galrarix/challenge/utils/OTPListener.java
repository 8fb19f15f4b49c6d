/*
 * Callback that OtpReader invokes with each SMS body accepted from the bound sender.
 */
package com.galrarix.challenge.utils;

public interface OTPListener {
    void otpReceived(String message);
}
