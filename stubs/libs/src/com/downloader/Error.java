// Stand-in for PRDownloader (not served here): see PRDownloader. Why a download failed: an error
// status from the server, or the connection's exception.
package com.downloader;

/**
 * PRDownloader's Error also gives isConnectionError and the server's error message.
 */
public class Error {
    private final boolean serverError;
    private final Exception connectionException;

    public Error(boolean serverError, Exception connectionException) {
        this.serverError = serverError;
        this.connectionException = connectionException;
    }

    public boolean isServerError() {
        return serverError;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
