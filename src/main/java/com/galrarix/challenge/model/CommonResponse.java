/*
 * A getter-only holder. Both flags start as false rather than null, so a constructed instance
 * whose reply omitted either key reads false, while message, data and token have no default and
 * stay null.
 */
package com.galrarix.challenge.model;

/**
 * The common reply: success (some replies spell it "sucess"), a message, and, where a call returns
 * one, the stored video's data or a refreshed token.
 */
public class CommonResponse {
    private Boolean success = false;
    private Boolean sucess = false;
    private String message;
    private DataR data;
    private String token;

    public Boolean getSuccess() {
        return success;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public String getMessage() {
        return message;
    }

    public DataR getData() {
        return data;
    }

    public String getToken() {
        return token;
    }
}
