// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the kinds of network
// connection downloads are allowed to use.
package com.novoda.downloadmanager;

public enum ConnectionType {
    ALL,
    UNMETERED
}
