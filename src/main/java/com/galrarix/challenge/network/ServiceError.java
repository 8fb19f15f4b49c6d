/*
 * A mutable record of a failed call, built by ServiceCallback. A nonzero statusCode means the
 * server answered; 0 means the transport failed.
 */
package com.galrarix.challenge.network;

/**
 * A failed call: the server's message (or the transport's), the server's error text and the HTTP
 * status code (0 when no response arrived).
 */
public class ServiceError {
    private String message;
    /**
     * From ServiceCallback this is either the JSON text of the body's error field or the
     * exception's class name. It is null when the body had no error field.
     */
    private String error;
    private int statusCode;

    public ServiceError(String message, String error, int statusCode) {
        this.message = message;
        this.error = error;
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
