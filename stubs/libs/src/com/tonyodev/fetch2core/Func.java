// Stand-in for Fetch2 (not served here): the one-value callback of its calls.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
