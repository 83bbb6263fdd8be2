/*
 * Maps one Kinvey "comment" entity; each Key annotation ties a field to its JSON name, and the id
 * is stored under "_id". The class has only getters, so writers fill fields by JSON name with set,
 * as FullResponseActivity does.
 */
package com.evrilix.cleanindia.entity;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * An update of the "comment" collection on a post: a text, or an image ("TEXT" or "IMAGE").
 */
public class Comment extends GenericJson {

    @Key("_id") private String id;
    @Key private String responseId;
    @Key private String type;
    @Key private String imageUrl;
    @Key private String text;
    @Key private CustomUser userInfo;

    public String getId() {
        return id;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public CustomUser getUserInfo() {
        return userInfo;
    }
}
