/*
 * Checks, through the backend client the app itself uses, that queries filter, sort, page, match
 * by distance and delete records. It also checks that a wrong password fails login, how image
 * sample sizes are chosen, and that no Twitter client is found. Every asynchronous call is
 * followed by idle, so its callback has run before the result is read.
 */
package com.evrilix.cleanindia;

import static com.evrilix.cleanindia.TestData.client;
import static com.evrilix.cleanindia.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evrilix.cleanindia.util.ScalingUtilities;
import com.evrilix.cleanindia.util.TwitterUtility;
import com.google.api.client.json.GenericJson;
import com.kinvey.android.AsyncAppData;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.query.AbstractQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * get only queues the request; idle lets the callback fill found.value, and a failure throws
     * from ListResult instead of leaving it null.
     */
    private static GenericJson[] find(AsyncAppData<GenericJson> records, Query query) {
        TestData.ListResult<GenericJson> found = new TestData.ListResult<GenericJson>();
        records.get(query, found);
        idle();
        return found.value;
    }

    @Test
    public void queriesFilterSortPageAndDeleteForReal() {
        AsyncAppData<GenericJson> records = client().appData("places", GenericJson.class);
        double[][] points = {{28.6139, 77.2090}, {28.6195, 77.2090}, {28.6230, 77.2090}, {28.6139, 77.2200}};
        for (int n = 0; n < points.length; n++) {
            GenericJson record = new GenericJson();
            record.set("n", n);
            record.set("kind", n % 2 == 0 ? "even" : "odd");
            // Coordinates are stored longitude first, while nearSphere below takes latitude, then
            // longitude.
            record.set("_geoloc", Arrays.asList(points[n][1], points[n][0]));
            records.save(record, new TestData.Result<GenericJson>());
        }
        // Kinds alternate, so n 0 and 2 are even; sorted descending, they come back as 2, then 0.
        GenericJson[] evens = find(records, new Query().equals("kind", "even").addSort("n", AbstractQuery.SortOrder.DESC));
        assertEquals(2, ((Number) evens[0].get("n")).intValue());
        assertEquals(0, ((Number) evens[1].get("n")).intValue());
        assertEquals(evens[1].get("_id"), find(records, new Query().equals("_id", evens[1].get("_id")))[0].get("_id"));

        // In ascending order the records are 0, 1, 2, 3; skipping one and taking two leaves 1 and
        // 2.
        GenericJson[] page = find(records, new Query().addSort("n", AbstractQuery.SortOrder.ASC).setSkip(1).setLimit(2));
        assertEquals(2, page.length);
        assertEquals(1, ((Number) page[0].get("n")).intValue());

        // 0.39 and 0.63 miles north of the point, 0.67 miles east
        assertEquals(2, find(records, new Query().nearSphere("_geoloc", 28.6139, 77.2090, 0.5)).length);

        // Deleting the odd kinds removes n 1 and 3, so the count is 2, and an empty query then
        // finds only 0 and 2.
        TestData.DeleteResult deleted = new TestData.DeleteResult();
        records.delete(new Query().equals("kind", "odd"), deleted);
        idle();
        assertEquals(2, deleted.value.getCount());
        assertEquals(2, find(records, new Query()).length);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // A one-slot array lets the anonymous callback record the error, because the callback
        // cannot assign a local variable.
        final Throwable[] refused = new Throwable[1];
        client().user().login("admin", "wrong", new KinveyClientCallback<User>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onFailure(Throwable error) {
                refused[0] = error;
            }
        });
        idle();
        assertNotNull(refused[0]);
        assertFalse(client().user().isUserLoggedIn());
    }

    @Test
    public void sampleSizeFitsTheSideThatLimits() {
        // For 3200 by 2400 into 400 by 400, the sides shrink 8 and 6 times and FIT takes the
        // larger, 8, in either orientation. For 800 by 300, the width ratio of 2 wins over 0.75.
        assertEquals(8, ScalingUtilities.calculateSampleSize(3200, 2400, 400, 400, ScalingUtilities.ScalingLogic.FIT));
        assertEquals(8, ScalingUtilities.calculateSampleSize(2400, 3200, 400, 400, ScalingUtilities.ScalingLogic.FIT));
        assertEquals(2, ScalingUtilities.calculateSampleSize(800, 300, 400, 400, ScalingUtilities.ScalingLogic.FIT));
    }

    @Test
    public void withoutATwitterAppThereIsNoTwitterComponent() {
        // Robolectric's package manager knows no other installed apps, so no Twitter component can
        // be found.
        assertNull(TwitterUtility.getTwitterClientComponentName(BootstrapApplication.getInstance()));
    }
}
