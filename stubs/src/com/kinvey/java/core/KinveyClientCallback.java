// Stand-in for the Kinvey client library (not served anywhere): the answer of an asynchronous call.
package com.kinvey.java.core;

public interface KinveyClientCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error);
}
