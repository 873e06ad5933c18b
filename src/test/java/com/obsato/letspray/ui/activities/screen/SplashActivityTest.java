/*
 * Launches the splash screen three times for one signed-in phone number and checks where each
 * launch leads. The first launch starts the token, network and prayer services in that order, then
 * opens EditProfileActivity tagged as coming from splash with the edit-profile title, and
 * finishes. After the token service writes the token under the number's USERS node, a second
 * splash still opens the editor. So a node holding only a token does not count as a finished
 * sign-up. Once the auth display name and the database name are both "Omar", the third splash
 * opens MainActivity.
 */
package com.obsato.letspray.ui.activities.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.firebase.service.MyFirebaseInstanceIDService;
import com.obsato.letspray.service.NetworkService;
import com.obsato.letspray.service.PrayerService;
import com.obsato.letspray.ui.activities.profile.EditProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void newNumberAndUnfinishedSignUpSignUpKnownOneOpensMainAndTheServicesStart() {
        // Services are recorded on the application's shadow, while activities started by splash
        // are read from the splash shadow.
        Application app = RuntimeEnvironment.getApplication();
        // This number is the key under USERS that the token path and the name write below both
        // use.
        TestHost.signIn("+201000000011");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idle();
        // getNextStartedService hands services back in start order, so these three asserts also
        // fix the order: token service, then network, then prayer.
        Intent tokenService = shadowOf(app).getNextStartedService();
        assertEquals(MyFirebaseInstanceIDService.class.getName(), tokenService.getComponent().getClassName());
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PrayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent signUp = shadowOf(splash).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), signUp.getComponent().getClassName());
        // UNIQUE_FROM carries the class name of the screen that opened the editor, here splash.
        assertEquals(SplashActivity.class.getName(), signUp.getStringExtra(EditProfileActivity.UNIQUE_FROM));
        assertEquals(splash.getString(R.string.edit_your_profile), signUp.getStringExtra("title"));
        assertEquals(true, splash.isFinishing());

        // the token service writes the token under the USERS node before sign-up: a sign-up left unfinished still signs up
        Robolectric.buildService(MyFirebaseInstanceIDService.class, tokenService).create().startCommand(0, 1);
        // The path ends with the instance ID token current now, so the check ties the stored entry
        // to the token the service just handled.
        assertEquals(true, InvitationScreens.at("USERS/+201000000011/notificationToken/" + FirebaseInstanceId.getInstance().getToken()));
        // A fresh splash built after the token write must still route to the editor, not to main.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idle();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Both the auth profile's display name and the name under the number's USERS node are set
        // before the last launch; this test does not tell which of the two splash reads.
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Omar").build());
        FirebaseDatabase.getInstance().getReference().child("USERS").child("+201000000011").child("name").setValue("Omar");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idle();
        // With a name stored, the third launch opens MainActivity instead of the editor.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
