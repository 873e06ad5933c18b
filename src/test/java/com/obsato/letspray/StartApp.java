/*
 * Follows the app from its launcher activity through each activity it starts, one screen at a
 * time. Each round sets up the activity, runs its services, feeds it a location and lets the main
 * looper run. It then draws the window to a PNG and takes the first activity that screen started
 * as the next one. The run ends when a screen starts no activity, or one without a named
 * component.
 */
package com.obsato.letspray;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.googleweb.GoogleWebServer;

/**
 * Starts the app as a phone's launcher does, on the stand-ins (README "Start"; not one of the tests):
 * {@code mvn -B -ntp test -Dtest=StartApp}. Each screen it reaches is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * This is target/screens under the basedir property, or under the working directory when that
     * property is unset.
     */
    private final File screens = new File(System.getProperty("basedir", "."), "target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        GoogleWebServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // the permissions a user grants when asked, and a location in Amman
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.9520);
        here.setLongitude(35.9100);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);

        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity that answers the launcher intent is the one started.
        next.setClassName(app, pm.queryIntentActivities(next, 0).get(0).activityInfo.name);
        screens.mkdirs();
        while (next != null) {
            // setup() takes the activity through create, start, post-create, resume and becoming
            // visible.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // the services it starts run, as on a phone
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
            // The location is sent after setup so that listeners registered during setup receive
            // it, and it is sent again for each screen.
            shadowOf(locations).simulateLocation(here);
            settle();
            shoot(screen);
            Intent started = shadowOf(screen).getNextStartedActivity();
            next = started != null && started.getComponent() != null ? started : null;
        }
    }

    /** Runs the app for a few seconds of its clock while its background work answers. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms move the main looper clock 3 s ahead; the 50 ms real pauses give
        // other threads time to post their results.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private void shoot(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window with no size still gives a 1 by
        // 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The counter prefixes names in visiting order, so a first screen of class X is saved as
        // 01-X.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + ": " + file);
    }
}
