// Stand-in for the Kinvey client library (not served anywhere): when the in-memory cache is read.
package com.kinvey.java.cache;

public enum CachePolicy {
    NETWORKFIRST
}
