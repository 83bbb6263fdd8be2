// Stand-in for the Facebook SDK (its service is out of reach here): an object's properties.
package com.facebook.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphObject {
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public String toString() {
        return properties.toString();
    }

    public static final class Factory {
        public static <T extends GraphObject> T create(Class<T> type) {
            try {
                // Here the type needs a no-argument constructor; the SDK's factory instead proxies
                // an interface.
                return type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
