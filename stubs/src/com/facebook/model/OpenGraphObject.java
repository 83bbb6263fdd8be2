// Stand-in for the Facebook SDK (its service is out of reach here): an Open Graph object.
package com.facebook.model;

public class OpenGraphObject extends GraphObject {
    public static final class Factory {
        public static OpenGraphObject createForPost(String type) {
            OpenGraphObject object = new OpenGraphObject();
            object.setProperty("type", type);
            return object;
        }
    }
}
