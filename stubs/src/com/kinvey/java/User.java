// Stand-in for the Kinvey client library (not served anywhere): the active user, logged in against
// the in-process Backend, which stores the user's attributes.
package com.kinvey.java;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.java.core.KinveyClientCallback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class User extends GenericJson {
    private static final String PASSWORD = "password", FACEBOOK_TOKEN = "facebookToken";

    @Key("_id") private String id;
    private final Backend backend;

    public User(Backend backend) {
        this.backend = backend;
    }

    public boolean isUserLoggedIn() {
        return id != null;
    }

    public String getId() {
        return id;
    }

    public void login(String username, String password, KinveyClientCallback<User> callback) {
        GenericJson account = account("username", username);
        if (account == null || !password.equals(account.get(PASSWORD))) {
            Backend.deliver(callback, null, new IOException("Invalid credentials for " + username));
            return;
        }
        become(account);
        Backend.deliver(callback, this, null);
    }

    /** Logs in the user tied to the Facebook access token, created on its first login. */
    public void loginFacebook(String accessToken, KinveyUserCallback callback) {
        // Accounts are matched on the token text, so a new token for the same Facebook user makes
        // a new user, unlike the service, which matches the user behind the token.
        GenericJson account = account(FACEBOOK_TOKEN, accessToken);
        if (account == null) {
            account = new GenericJson();
            account.set(FACEBOOK_TOKEN, accessToken);
            account = backend.save(Backend.USERS, account);
        }
        become(account);
        Backend.deliver(callback, this, null);
    }

    public void logout() {
        id = null;
        getUnknownKeys().clear();
    }

    /** Reads the user's attributes back from the backend. */
    public void retrieveMetadata(KinveyClientCallback<User> callback) {
        GenericJson account = id == null ? null : account("_id", id);
        if (account == null) {
            Backend.deliver(callback, null, new IOException("No user is logged in"));
            return;
        }
        become(account);
        Backend.deliver(callback, this, null);
    }

    /** Stores the attributes set on this user. */
    public void update(KinveyUserCallback callback) {
        GenericJson account = id == null ? null : account("_id", id);
        if (account == null) {
            Backend.deliver(callback, null, new IOException("No user is logged in"));
            return;
        }
        account.putAll(this);
        become(backend.save(Backend.USERS, account));
        Backend.deliver(callback, this, null);
    }

    private GenericJson account(String field, String value) {
        List<GenericJson> found = backend.find(Backend.USERS, new Query().equals(field, value));
        return found.isEmpty() ? null : found.get(0);
    }

    private void become(GenericJson account) {
        logout();
        for (Map.Entry<String, Object> attribute : account.entrySet()) {
            if (!PASSWORD.equals(attribute.getKey()) && !FACEBOOK_TOKEN.equals(attribute.getKey())) {
                set(attribute.getKey(), attribute.getValue());
            }
        }
    }
}
