// Stand-in for the Kinvey client library (not served anywhere): kept unused. Every read goes to
// the in-process backend (or, offline, to SqlLiteOfflineStore), so nothing is cached in memory.
package com.kinvey.java.cache;

public class InMemoryLRUCache<T> {
}
