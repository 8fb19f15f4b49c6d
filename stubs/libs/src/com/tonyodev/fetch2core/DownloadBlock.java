// Stand-in for Fetch2 (not served here): a part of a download; this stand-in downloads each file
// as one block.
package com.tonyodev.fetch2core;

/**
 * Empty here; Fetch2's gives each block's position and byte range.
 */
public interface DownloadBlock {
}
