/*
 * A mutable holder for the verification reply: a boxed success flag, a message and a UserDataLogin
 * record, each with a getter and setter.
 */
package com.galrarix.challenge.model;

import com.galrarix.challenge.model.login.UserDataLogin;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of users/verifyotp and users/verifyEmailCode. Java, because Kotlin callers use both
 * success/getSuccess() and message/getMessage(). Every field stays null when its key is missing.
 */
public class VerifyOTPResponseModel {

    @SerializedName("success")
    private Boolean success;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private UserDataLogin data;

    /**
     * Returns the boxed flag, so a reply without success gives null; Kotlin callers must compare
     * it with true rather than use it directly as a condition.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserDataLogin getData() {
        return data;
    }

    public void setData(UserDataLogin data) {
        this.data = data;
    }
}
