package com.obsato.letspray.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.obsato.letspray.models.distancematrix.Element;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.models.map.PlaceNearbySearchBaseClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.googleweb.GoogleWebServer;

/** Through the app's Retrofit calls against the local stand-in of Google's web services. */
@RunWith(RobolectricTestRunner.class)
public class GoogleApiSearchBaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Location here = new Location("");

    @Before
    public void setUp() throws Exception {
        GoogleWebServer.start();
        here.setLatitude(31.9520);
        here.setLongitude(35.9100);
    }

    @Test
    public void nearbySearchGivesTheNearestMosquesFirst() {
        PlaceNearbySearchBaseClass found = GoogleApiSearchBase.getNearbySearchObservable(context, here).blockingFirst();

        assertEquals("OK", found.getStatus());
        List<String> ids = new ArrayList<>();
        float last = 0;
        for (NearbyPlacesSearchResult place : found.getResults()) {
            ids.add(place.getPlaceId());
            LatLng at = place.getGeometry().getLocation().getLatLng();
            float[] metres = new float[1];
            Location.distanceBetween(here.getLatitude(), here.getLongitude(), at.latitude, at.longitude, metres);
            assertTrue(place.getName() + " is nearer than the one before", metres[0] >= last);
            last = metres[0];
        }
        assertEquals(8, ids.size());
        assertEquals("mq-alhuda", ids.get(0));
        assertEquals("Al-Huda Mosque", found.getResults().get(0).getName());
        assertFalse("not a mosque", ids.contains("ch-stmark"));
        assertFalse("300 km away", ids.contains("mq-albahr"));
    }

    @Test
    public void distanceMatrixGivesAnElementForDrivingAndForWalking() {
        Element driving = element(GoogleApiSearchBase.TravelModes.driving);
        Element walking = element(GoogleApiSearchBase.TravelModes.walking);

        assertEquals("OK", driving.getStatus());
        assertEquals("1.3 km", driving.getDistance().getText());
        assertEquals("2 mins", driving.getDuration().getText());
        assertNotNull(driving.getDurationInTraffic());

        assertEquals("OK", walking.getStatus());
        assertEquals("1.3 km", walking.getDistance().getText());
        assertEquals("15 mins", walking.getDuration().getText());
        assertNull(walking.getDurationInTraffic());
    }

    private Element element(GoogleApiSearchBase.TravelModes mode) {
        return GoogleApiSearchBase.getDistanceMatrixObservable(mode, "mq-alnoor", context, here)
                .blockingFirst().getRows().get(0).getElements().get(0);
    }
}
