// Stand-in for the Kinvey client library (not served anywhere): the answer of a login.
package com.kinvey.android.callback;

import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyUserCallback extends KinveyClientCallback<User> {
}
