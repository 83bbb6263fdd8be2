/*
 * Maps one entity of the Kinvey "spam" collection, filled through its setters with the reporting
 * user, the post and the update. The class has only setters, so an instance is built to be saved
 * rather than read back.
 */
package com.evrilix.cleanindia.entity;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * A report of the "spam" collection: who reported which update of which post.
 */
public class Spam extends GenericJson {

    @Key("_id") private String id;
    @Key private String responseId;
    @Key private String userId;
    @Key private String commentId;

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
