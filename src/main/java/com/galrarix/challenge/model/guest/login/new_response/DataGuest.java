/*
 * Holds a guest token, either read from the anonymous-token reply or set directly before
 * SessionManager.setGuestData stores it.
 */
package com.galrarix.challenge.model.guest.login.new_response;

/** A guest's anonymous token. */
public class DataGuest {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
