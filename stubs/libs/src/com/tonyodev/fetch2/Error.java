// Stand-in for Fetch2 (not served here): why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    /**
     * Fetch2 has many more error values.
     */
    NONE, REQUEST_NOT_SUCCESSFUL, CONNECTION_FAILED
}
