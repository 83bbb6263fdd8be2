// Stand-in for the Facebook SDK (its service is out of reach here): the logged-in Facebook user.
package com.facebook.model;

public class GraphUser extends GraphObject {
    public String getId() {
        return (String) getProperty("id");
    }

    public String getName() {
        return (String) getProperty("name");
    }
}
