// Stand-in for the Kinvey client library (not served anywhere): the answer of a delete.
package com.kinvey.android.callback;

import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;

public interface KinveyDeleteCallback extends KinveyClientCallback<KinveyDeleteResponse> {
}
