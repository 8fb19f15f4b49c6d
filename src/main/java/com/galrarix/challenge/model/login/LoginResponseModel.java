/*
 * A read-only view of a login reply: Gson fills the fields and callers only read them, since there
 * are no setters.
 */
package com.galrarix.challenge.model.login;

/** The reply to a login: success, the server's message and the signed-in user. */
public class LoginResponseModel {
    /**
     * Starts as false, so a reply that lacks the key reads as a failure instead of null.
     */
    private Boolean success = false;
    private String message;
    private UserDataLogin data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public UserDataLogin getData() {
        return data;
    }
}
