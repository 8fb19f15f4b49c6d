// Stand-in for Fetch2 (not served here): a request's priority.
package com.tonyodev.fetch2;

public enum Priority {
    /**
     * Fetch2 also has LOW.
     */
    NORMAL, HIGH
}
