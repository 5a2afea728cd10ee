// Stand-in for Fetch2's Error (com.tonyodev.fetch2): no registry here serves Fetch2.
// Why a download or an enqueue failed, as the Fetch stand-in reports it: UNKNOWN for any
// connection, HTTP or file failure (the Throwable given to FetchListener.onError says which),
// REQUEST_WITH_ID_ALREADY_EXIST when enqueue gets a request that Fetch already holds.
package com.tonyodev.fetch2;

/**
 * Fetch2's Error has many more causes, each with a numeric value.
 */
public enum Error {
    UNKNOWN,
    REQUEST_WITH_ID_ALREADY_EXIST
}
