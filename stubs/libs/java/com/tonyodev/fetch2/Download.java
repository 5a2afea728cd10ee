// Stand-in for Fetch2's Download (com.tonyodev.fetch2): no registry here serves Fetch2.
// One download held by the Fetch stand-in, as its listener callbacks hand it out. The app reads
// getId(), getDownloaded() and getTotal() (bytes; total is -1 while the server has not said).
package com.tonyodev.fetch2;

/**
 * Fetch2's Download is an interface; this stub is a concrete class.
 */
public class Download {

    enum State { QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED }

    final int id;
    final String url;
    final String file;
    volatile long downloaded;
    volatile long total = -1;
    // Guarded by the Fetch instance that holds this download.
    State state = State.QUEUED;
    // Counts the worker runs, so a run that was paused and then resumed stops writing.
    int run;

    Download(int id, String url, String file) {
        this.id = id;
        this.url = url;
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }
}
