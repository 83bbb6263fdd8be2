// Stand-in for the Kinvey client library (not served anywhere): a stored file's metadata.
package com.kinvey.java.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class FileMetaData extends GenericJson {
    @Key("_id") private String id;
    @Key("_filename") private String fileName;
    @Key("_public") private boolean isPublic;
    @Key("_downloadURL") private String downloadURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
