// Stand-in for the Kinvey client library (not served anywhere): the answer of a file upload.
package com.kinvey.java.core;

import java.io.IOException;

public interface UploaderProgressListener extends KinveyClientCallback<Void> {
    void progressChanged(MediaHttpUploader uploader) throws IOException;
}
