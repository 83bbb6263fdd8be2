// Stand-in for the Kinvey client library (not served anywhere): files stored on the in-process
// Backend.
package com.kinvey.android;

import com.kinvey.java.Backend;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.UploaderProgressListener;
import com.kinvey.java.model.FileMetaData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AsyncFile {
    private final Backend backend;

    AsyncFile(Backend backend) {
        this.backend = backend;
    }

    public void upload(FileMetaData metaData, File file, UploaderProgressListener listener) {
        try {
            backend.storeFile(metaData, file);
            Backend.deliver(listener, null, null);
        } catch (IOException e) {
            Backend.deliver(listener, null, e);
        }
    }

    /** Fails for an id that no upload stored. */
    public void downloadMetaData(String id, KinveyClientCallback<FileMetaData> callback) {
        FileMetaData metaData = backend.fileMetaData(id);
        Backend.deliver(callback, metaData, metaData == null ? new FileNotFoundException("No file with id " + id) : null);
    }
}
