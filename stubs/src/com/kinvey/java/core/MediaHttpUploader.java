// Stand-in for the Kinvey client library (not served anywhere): an upload under way. The in-process
// backend copies a file in one step, so there is no progress to report.
package com.kinvey.java.core;

public class MediaHttpUploader {
}
