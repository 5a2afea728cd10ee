// Stand-in for Fetch2's Func (com.tonyodev.fetch2core): no registry here serves Fetch2.
// The one-method callback that Fetch.enqueue answers with (on the main thread).
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
