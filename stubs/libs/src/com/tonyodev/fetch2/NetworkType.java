// Stand-in for Fetch2 (not served here): the networks a request may use.
package com.tonyodev.fetch2;

public enum NetworkType {
    /**
     * Fetch2 also offers WIFI_ONLY and UNMETERED.
     */
    ALL
}
