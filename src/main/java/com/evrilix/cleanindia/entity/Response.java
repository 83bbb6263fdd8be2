/*
 * Maps one entity of the Kinvey "response" collection, which is shown as the application's main
 * response and listed on the map. The underscore keys carry Kinvey's own id, access list and
 * metadata, and userInfo holds the embedded author. Whether a post is featured decides which
 * picture FullResponseActivity shows: featuredUrl when true, fileUrl otherwise. The point is
 * stored longitude first, so MapFrag swaps the two values when it places markers.
 */
package com.evrilix.cleanindia.entity;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.kinvey.java.model.KinveyMetaData;

import java.util.List;

/**
 * A post of the "response" collection: a photographed spot with its place and category.
 */
public class Response extends GenericJson {

    @Key("_id") private String id;
    @Key("_acl") private KinveyMetaData.AccessControlList acl;
    @Key("_kmd") private KinveyMetaData meta;
    @Key("userInfo") private CustomUser customUser;
    @Key private String fileUrl;
    @Key private String fileId;
    @Key private String category;
    @Key private String address;
    @Key private String ownerId;
    /**
     * A primitive, so a document without this key reads as false and the plain fileUrl picture is
     * shown.
     */
    @Key private boolean isFeatured;
    @Key private String featuredUrl;
    /**
     * MapFrag fetches only the entities whose active key is true.
     */
    @Key private boolean active;
    /** [longitude, latitude] */
    @Key("_geoloc") private List<Double> geocoord;

    public String getId() {
        return id;
    }

    public KinveyMetaData.AccessControlList getAcl() {
        return acl;
    }

    public void setAcl(KinveyMetaData.AccessControlList acl) {
        this.acl = acl;
    }

    public CustomUser getCustomUser() {
        return customUser;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getAddress() {
        return address;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public String getFeaturedUrl() {
        return featuredUrl;
    }

    public void setFeaturedUrl(String featuredUrl) {
        this.featuredUrl = featuredUrl;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<Double> getGeocoord() {
        return geocoord;
    }

    public void setGeocoord(List<Double> geocoord) {
        this.geocoord = geocoord;
    }
}
