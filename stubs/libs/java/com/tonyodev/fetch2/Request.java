// Stand-in for Fetch2's Request (com.tonyodev.fetch2): no registry here serves Fetch2.
// What to download (url) and where to (file, a path). Its id, the same for the same url and
// file, is the id of the Download that Fetch.enqueue makes from it and that the listener reports.
// No headers, priority or network type.
package com.tonyodev.fetch2;

public class Request {

    final String url;
    final String file;
    private final int id;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        // Not Fetch2's id formula, so id values differ.
        this.id = (url + "\n" + file).hashCode();
    }

    public int getId() {
        return id;
    }
}
