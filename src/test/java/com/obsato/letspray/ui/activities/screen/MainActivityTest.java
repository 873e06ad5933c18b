/*
 * Starts the app as a signed-in user through SplashActivity and checks the home screen built on
 * the map. launch grants location, turns GPS on, runs the splash and starts every PrayerService it
 * asked for, then returns the MainActivity the splash opened. The tests check the stored messaging
 * token, the prayer header and its ticking countdown, and the mosques found near a simulated fix.
 * They also check the map markers, driving and walking details, the panel and list toggle, and
 * each drawer item. Finally they cover failures without network, a denied permission, and what the
 * home fragment stops once removed.
 */
package com.obsato.letspray.ui.activities.screen;

import static com.obsato.letspray.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.config.DrawerConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.prayer.PrayerTimes;
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.service.PrayerService;
import com.obsato.letspray.ui.activities.profile.UserProfileActivity;
import com.obsato.letspray.ui.adapters.map.MosqueInformationOnMainMapAdapter;
import com.obsato.letspray.ui.fragments.map.BaseMap;
import com.obsato.letspray.ui.fragments.map.FragmentBaseMap;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import durdinapps.rxfirebase2.RxFirebaseDatabase;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.googleweb.GoogleWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The phone the app signs in with in every test here.
     */
    static final String ME = "+201000000021";
    private PrayerTimes prayerTimes;

    /** A known user with location permissions and GPS on opens the launcher; it starts the services and Main. */
    static MainActivity launch() throws Exception {
        GoogleWebServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TestHost.signIn(ME);
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Omar").build());
        FirebaseDatabase.getInstance().getReference().child("USERS").child(ME).child("name").setValue("Omar");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idle();
        // Drains every started service; only PrayerService intents are created and started, with
        // flags 0 and start id 1, and any other is dropped.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
            if (service.getComponent().getClassName().equals(PrayerService.class.getName()))
                Robolectric.buildService(PrayerService.class, service).create().startCommand(0, 1);
        return TestHost.startedBy(splash, MainActivity.class);
    }

    @Subscribe
    public void onPrayerEvent(PrayerTimes prayerTimes) {
        this.prayerTimes = prayerTimes;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeShowsNearbyMosquesThePanelForEachModeTheListAndThePrayerHeader() throws Exception {
        // Registered around the launch only, to catch the PrayerTimes posted while it runs; the
        // finally unregisters even if the launch throws.
        EventBus.getDefault().register(this);
        MainActivity main;
        try {
            main = launch();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // onStart stored the messaging token under the user's node
        TestObserver<DataSnapshot> token = RxFirebaseDatabase.observeSingleValueEvent(FirebaseDatabase.getInstance().getReference()
                .child("USERS").child(ME).child("notificationToken").child(FirebaseInstanceId.getInstance().getToken())).test();
        TestHost.idle();
        // The token key under the user's node is stored with the value true.
        assertEquals(true, token.values().get(0).getValue());

        // the prayer header: the next prayer, its time, a running countdown
        String next = ((TextView) main.findViewById(R.id.nextPrayTxt)).getText().toString();
        assertTrue(next.length() > 0);
        // The coming-prayer text is the prayer name, a newline, then its time in the device
        // locale's "hh:mm a" form.
        assertEquals(next + "\n" + new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(prayerTimes.getNextDate()),
                ((TextView) main.findViewById(R.id.comingPrayTxt)).getText().toString());
        TextView remain = main.findViewById(R.id.remainTimeTxt);
        String left = remain.getText().toString();
        // Accepts "12", "12:34" or "12:34:56": two-digit groups separated by colons, at most three
        // groups.
        assertTrue(left, left.matches("\\d\\d(:\\d\\d){0,2}"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds of main looper time must change the countdown text.
        assertTrue(!left.equals(remain.getText().toString()));

        // a fix near the stand-in server's mosques
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.9520);
        fix.setLongitude(35.9100);
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        RecyclerView list = main.findViewById(R.id.listView);
        TextView name = main.findViewById(R.id.placeName);
        // Ready when the list holds eight mosques and the panel shows a place name, the nearest
        // one.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 8 && name.getText().length() > 0);
        assertEquals("Al-Huda Mosque", name.getText().toString());
        // a marker for each listed mosque; a tap on Al-Noor's fills the panel for driving, the walking button for walking
        Field field = FragmentBaseMap.class.getDeclaredField("markers");
        field.setAccessible(true);
        // Reads the map fragment's private marker map, keyed by place id, to compare each listed
        // mosque with its marker position.
        Map<String, Marker> markers = (Map<String, Marker>) field.get(main.getSupportFragmentManager().findFragmentById(R.id.container));
        MosqueInformation noor = null;
        for (MosqueInformation m : ((MosqueInformationOnMainMapAdapter) list.getAdapter()).getItems()) {
            assertEquals(m.nearbyPlacesSearchResult.getGeometry().getLocation().getLatLng(), markers.get(m.nearbyPlacesSearchResult.getPlaceId()).getPosition());
            if (m.getName().equals("Al-Noor Mosque")) noor = m;
        }
        // Taps the screen point the map projects for Al-Noor's position, the same way a user tap
        // reaches the marker.
        tap(main, noor.nearbyPlacesSearchResult.getGeometry().getLocation().getLatLng());
        TextView distance = main.findViewById(R.id.placeDistance);
        TextView duration = main.findViewById(R.id.placeDuration);
        TestHost.waitFor(() -> name.getText().toString().equals("Al-Noor Mosque"));
        assertEquals("1.3 km", distance.getText().toString());
        assertEquals("2 mins", duration.getText().toString());
        // The driving result carries a duration in traffic as well as the plain duration.
        assertNotNull(noor.distanceMatrixElement.getDurationInTraffic());
        main.findViewById(R.id.walking_direction).performClick();
        // Walking keeps the distance and changes only the duration.
        TestHost.waitFor(() -> duration.getText().toString().equals("15 mins"));
        assertEquals("1.3 km", distance.getText().toString());

        // the list toggle shows the list
        frames(main);
        // The sliding panel is expanded before the toggle; after the toggle the list's bottom
        // sheet is expanded.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout)).getPanelState());
        main.findViewById(R.id.toListToggle).performClick();
        frames(main);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(main.findViewById(R.id.design_bottom_sheet)).getState());
    }

    @Test
    public void drawerOpensProfilePagesSettingsShareRateAndStoresTheMapStyle() throws Exception {
        MainActivity main = launch();
        View window = main.getWindow().getDecorView();
        int[] pages = {R.string.profile, R.string.send_invitation, R.string.receive_invitation};
        // Drawer items in order open the profile on pager page 0, 1 and 2.
        for (int page = 0; page < 3; page++) {
            click(window, main.getString(pages[page]));
            UserProfileActivity profile = TestHost.startedBy(main, UserProfileActivity.class);
            assertEquals(page, ((ViewPager) profile.findViewById(R.id.viewpager)).getCurrentItem());
        }
        click(window, main.getString(R.string.title_activity_settings));
        TestHost.startedBy(main, SettingsActivity.class);

        // The store link that both the share text and the rate intent must carry.
        String store = "https://play.google.com/store/apps/details?id=com.obsato.letspray";
        click(window, main.getString(R.string.share_app));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is "#", the app name, a newline and a space, then the store link.
        assertEquals("#" + main.getString(R.string.app_name) + "\n " + store, share.getStringExtra(Intent.EXTRA_TEXT));
        click(window, main.getString(R.string.rate_app));
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        click(window, main.getString(R.string.map_style_normal));
        // Picks satellite in the style dialog; the choice must be saved, shown in the drawer in
        // place of normal, and applied to the map.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.map_style_satellite));
        assertEquals(BaseMap.MAP_STYLE.SATELLITE, PreferenceUtility.open(main).getMapStyle());
        assertTrue(TestHost.withText(window, main.getString(R.string.map_style_satellite)) != null);
        assertNull(TestHost.withText(window, main.getString(R.string.map_style_normal)));
        // A one-element array so the map callback can write the type; -1 stays if the callback
        // never ran.
        int[] type = {-1};
        mapFragment(main).getMapAsync(map -> type[0] = map.getMapType());
        TestHost.idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, type[0]);

        // a signed-in user whose display name is not set gets the app name in the drawer's header
        System.setProperty("firebase.auth.phone", "+201000000029");
        assertEquals(main.getString(R.string.app_name), DrawerConfig.headerAccount(main).getActiveProfile().getName().getText().toString());
    }

    @Test
    public void homeEndsLoadingOnEmptyOrFailedRequestsTakesADenialAndLetsGoWhenRemoved() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Undeliverable RxJava errors are collected, so failed requests can be checked to have
        // raised none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // The default proxy selector is kept so the finally can put it back for later tests.
        ProxySelector direct = ProxySelector.getDefault();
        try {
            MainActivity main = launch();
            FragmentBaseMap home = (FragmentBaseMap) main.getSupportFragmentManager().findFragmentById(R.id.container);
            View progress = home.getView().findViewById(R.id.progress);
            // the first search, from the saved location 0,0, finds no mosque
            TestHost.waitFor(() -> progress.getVisibility() == View.GONE);

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.9520);
            fix.setLongitude(35.9100);
            shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
            TestHost.waitFor(() -> ((TextView) main.findViewById(R.id.placeName)).getText().length() > 0);
            // no network: the walking distance and "search this area" fail
            AtomicInteger refused = new AtomicInteger();
            // Routes every connection through an HTTP proxy on local port 1; connectFailed counts
            // each attempt that fails there.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                    refused.incrementAndGet();
                }
            });
            main.findViewById(R.id.walking_direction).performClick();
            TestHost.waitFor(() -> refused.get() > 0);
            View card = home.getView().findViewById(R.id.search_this_area_card);
            card.performClick();
            // The search card is not clickable while its request runs, so clickable again means
            // the failed request finished.
            TestHost.waitFor(card::isClickable);
            assertEquals(Collections.emptyList(), crashes);

            // a denied location permission is not asked for again
            String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            shadowOf(main.getApplication()).denyPermissions(location);
            // Feeds a denial to the fragment; with permissions denied it must not request them
            // again.
            home.onRequestPermissionsResult(home.PERMISSIONS_REQUEST, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(main).getLastRequestedPermission());

            // removed, the home screen stops its countdown and its location client
            TextView remain = main.findViewById(R.id.remainTimeTxt);
            // commitNow removes the fragment synchronously, so the checks below see it already
            // gone.
            main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
            String left = remain.getText().toString();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // A countdown still running would have changed the text within these two seconds.
            assertEquals(left, remain.getText().toString());
            Field client = BaseMap.class.getDeclaredField("googleApiClient");
            client.setAccessible(true);
            // The private location client must be disconnected after removal.
            assertFalse(((GoogleApiClient) client.get(home)).isConnected());
        } finally {
            // Both globals are put back even when an assertion fails, so other tests see the usual
            // handler and direct connections.
            RxJavaPlugins.setErrorHandler(null);
            ProxySelector.setDefault(direct);
        }
    }

    /** A tap on the map view where the stand-in map draws the place. */
    private static void tap(MainActivity main, LatLng place) {
        Point[] at = new Point[1];
        // The projection is read inside the map callback; idling lets the callback fill at[0]
        // before the touch is sent.
        mapFragment(main).getMapAsync(map -> at[0] = map.getProjection().toScreenLocation(place));
        TestHost.idle();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            mapFragment(main).getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0].x, at[0].y, 0));
        TestHost.idle();
    }

    private static SupportMapFragment mapFragment(MainActivity main) {
        // The map fragment is a child of the home fragment in the container, not a top-level
        // fragment.
        return (SupportMapFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager().findFragmentById(R.id.mapView);
    }

    /** Robolectric's windows have no surface: draw some frames, so views that move from draw (computeScroll) settle. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so each draw covers the whole window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty draws with 16 ms of looper time between them, about 960 ms in all, give scrolling
        // and settling views time to finish.
        for (int i = 0; i < 60; i++) {
            root.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }
}
