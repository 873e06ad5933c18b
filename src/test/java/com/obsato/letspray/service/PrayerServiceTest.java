/*
 * Creates PrayerService on fresh preferences, sends its broadcast with the stored country code,
 * and checks that a PrayerTimes arrives on the default EventBus and that Hanafi and MWL are saved
 * as the default school and method. The test registers itself as a subscriber only around the
 * broadcast.
 */
package com.obsato.letspray.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.obsato.letspray.TestHost;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.prayer.PrayerTimes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrayerServiceTest {

    /**
     * Set by the EventBus handler and null until an event arrives.
     */
    private PrayerTimes event;

    @Subscribe
    public void onPrayerEvent(PrayerTimes prayerTimes) {
        event = prayerTimes;
    }

    @Test
    public void firstRunAnswersTheBroadcastWithTimesAndStoresTheDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.freshPreferences();
        // Only create() is run; the broadcast below is what makes the service post times.
        Robolectric.buildService(PrayerService.class).create();
        EventBus.getDefault().register(this);
        try {
            app.sendBroadcast(new Intent(PrayerService.ACTION)
                    .putExtra("code", PreferenceUtility.open(app).getCountryCode()));
            ShadowLooper.idleMainLooper();
        } finally {
            // Unregisters even when the broadcast fails, because the default bus outlives the
            // test.
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(event);
        // The next prayer time must come after the last one.
        assertTrue(event.getNextDate().after(event.getLastDate()));
        assertEquals(PrayerTimes.Mazhab.PTC_MAZHAB_HANAFI, PreferenceUtility.open(app).getDefaultMazhab());
        assertEquals(PrayerTimes.Way.PTC_WAY_MWL, PreferenceUtility.open(app).getDefaultWay());
    }
}
