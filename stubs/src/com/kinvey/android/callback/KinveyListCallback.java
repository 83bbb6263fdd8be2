// Stand-in for the Kinvey client library (not served anywhere): the answer of a query.
package com.kinvey.android.callback;

import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyListCallback<T> extends KinveyClientCallback<T[]> {
}
