// Stand-in for the Kinvey client library (not served anywhere): a record's "_kmd" (creation and
// last-modified times) and its "_acl".
package com.kinvey.java.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class KinveyMetaData extends GenericJson {
    @Key("ect") private String entityCreationTime;
    @Key("lmt") private String lastModifiedTime;

    /**
     * The backend stores these flags but never checks them, unlike the service, which applies them
     * to reads and writes.
     */
    public static class AccessControlList extends GenericJson {
        @Key("gr") private boolean globallyReadable;
        @Key("gw") private boolean globallyWriteable;

        public void setGloballyReadable(boolean globallyReadable) {
            this.globallyReadable = globallyReadable;
        }

        public void setGloballyWriteable(boolean globallyWriteable) {
            this.globallyWriteable = globallyWriteable;
        }
    }
}
