// Stand-in for the Kinvey client library (not served anywhere): the base of Query.
package com.kinvey.java.query;

public abstract class AbstractQuery {
    public enum SortOrder {
        ASC, DESC
    }
}
