// Stand-in for the Kinvey client library (not served anywhere): a query that the in-process
// backend evaluates for real over JSON records: equality on fields, a great-circle distance
// around a point in miles, one sort field, then skip and limit.
package com.kinvey.java;

import com.google.api.client.json.GenericJson;
import com.kinvey.java.query.AbstractQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query extends AbstractQuery {
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final Map<String, Object> equalities = new LinkedHashMap<String, Object>();
    private String nearField;
    private double nearLatitude, nearLongitude, maxDistance;
    private String sortField;
    private SortOrder sortOrder;
    private int limit, skip;

    public Query equals(String field, Object value) {
        equalities.put(field, value);
        return this;
    }

    /**
     * A later call replaces the earlier sort field, whereas the library's addSort adds one more
     * field to sort by.
     */
    public Query addSort(String field, SortOrder order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    public Query setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public Query setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /** Keeps records whose field holds [longitude, latitude] within maxDistance miles of the point. */
    public Query nearSphere(String field, double latitude, double longitude, double maxDistance) {
        nearField = field;
        nearLatitude = latitude;
        nearLongitude = longitude;
        this.maxDistance = maxDistance;
        return this;
    }

    /** The matching records, sorted, after skip and limit. */
    public List<GenericJson> apply(Collection<GenericJson> records) {
        List<GenericJson> found = new ArrayList<GenericJson>();
        for (GenericJson record : records) {
            if (matches(record)) {
                found.add(record);
            }
        }
        if (sortField != null) {
            Comparator<GenericJson> order = new Comparator<GenericJson>() {
                @Override
                public int compare(GenericJson a, GenericJson b) {
                    return compareValues(sortValue(a), sortValue(b));
                }
            };
            Collections.sort(found, sortOrder == SortOrder.DESC ? Collections.reverseOrder(order) : order);
        }
        int from = Math.min(skip, found.size());
        int to = limit > 0 ? Math.min(from + limit, found.size()) : found.size();
        return new ArrayList<GenericJson>(found.subList(from, to));
    }

    private boolean matches(GenericJson record) {
        for (Map.Entry<String, Object> equality : equalities.entrySet()) {
            // Fields are read by their whole name, so a dotted path such as "_acl.creator" finds
            // null, unlike the service's queries.
            if (compareValues(record.get(equality.getKey()), equality.getValue()) != 0) {
                return false;
            }
        }
        if (nearField == null) {
            return true;
        }
        Object point = record.get(nearField);
        if (!(point instanceof List) || ((List<?>) point).size() != 2) {
            return false;
        }
        double longitude = ((Number) ((List<?>) point).get(0)).doubleValue();
        double latitude = ((Number) ((List<?>) point).get(1)).doubleValue();
        return distanceMiles(nearLatitude, nearLongitude, latitude, longitude) <= maxDistance;
    }

    /** "_kmd" and other metadata objects sort by their last-modified time. */
    private Object sortValue(GenericJson record) {
        Object value = record.get(sortField);
        return value instanceof Map ? ((Map<?, ?>) value).get("lmt") : value;
    }

    /**
     * A number and a string compare as text, so equals("n", "3") also matches a stored 3; the
     * service's queries keep those types apart.
     */
    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static double distanceMiles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(h));
    }
}
