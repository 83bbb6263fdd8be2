// Stand-in for the Kinvey client library (not served anywhere): the backend first, the offline
// store when the device has no connection.
package com.kinvey.java.offline;

public enum OfflinePolicy {
    ONLINE_FIRST
}
