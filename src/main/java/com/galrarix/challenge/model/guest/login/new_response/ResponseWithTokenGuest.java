/*
 * Mirrors the reply's nesting so the converter can reach the token through
 * getSuccess().getData().getToken(). Gson leaves either level null when its key is missing.
 */
package com.galrarix.challenge.model.guest.login.new_response;

/** The reply to users/anonymous-token: {"success": {"data": {"token": ...}}}. */
public class ResponseWithTokenGuest {
    private Success success;

    public Success getSuccess() {
        return success;
    }

    public static class Success {
        private DataGuest data;

        public DataGuest getData() {
            return data;
        }
    }
}
