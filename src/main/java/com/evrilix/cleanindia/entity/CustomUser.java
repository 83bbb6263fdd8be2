/*
 * Maps the author object embedded as "userInfo" in posts and updates. FullResponseActivity builds
 * one through the setters from the Kinvey user's metadata: id takes the Kinvey user id, and
 * fileUrl takes a profile picture address built from the Facebook id.
 */
package com.evrilix.cleanindia.entity;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Who posted a post or an update: the Kinvey user's id, the Facebook id, name and picture URL.
 */
public class CustomUser extends GenericJson {

    @Key private String id;
    @Key private String fbId;
    @Key private String fileUrl;
    @Key private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
