/*
 * Lists the status values stored on SerApp and SimpleApp records.
 */
package com.alrevia.data;

public enum DataType {
    SEARCH_KIND,
    DEFAULT_KIND,
    UPDATE,
    INSTALL,
    UNINSTALL,
    DOWNLOADING,
    PAUSE,
    NONE
}
