// Stand-in for Fetch2 (not served here): a download's state as listeners see it.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    /** Percent done, 0 to 100; -1 while the size is unknown. */
    int getProgress();

    Error getError();
}
