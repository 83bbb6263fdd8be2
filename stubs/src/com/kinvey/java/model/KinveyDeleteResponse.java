// Stand-in for the Kinvey client library (not served anywhere): how many records a delete removed.
package com.kinvey.java.model;

public class KinveyDeleteResponse {
    private final int count;

    public KinveyDeleteResponse(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
