// Stand-in for Fetch2's DownloadBlock (com.tonyodev.fetch2core): no registry here serves Fetch2.
// Only a type for the FetchListener methods that the app implements; it has no members, and the
// Fetch stand-in downloads in one piece, so it never hands out blocks (onStarted gets an empty list).
package com.tonyodev.fetch2core;

/**
 * Empty, unlike Fetch2's DownloadBlock.
 */
public interface DownloadBlock {
}
