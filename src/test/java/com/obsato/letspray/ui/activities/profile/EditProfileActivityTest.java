/*
 * Drives the profile editor under Robolectric through its stepper: a photo step (index 0), an info
 * step (1) and a summary step (2). The main test reaches the editor from the splash screen. It
 * waits for the cropped photo to be uploaded and shown, checks that an empty name is refused, then
 * completes and checks both the main screen's drawer and the stored user record. Other tests cover
 * an info step without email, the camera permission and camera-shot paths, and an upload that
 * fails. The shared cropPhoto helper feeds a generated 300x200 PNG through the chooser and the
 * cropper, and each test signs in with a different number.
 */
package com.obsato.letspray.ui.activities.profile;

import static com.obsato.letspray.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ixriria.materialstepper.util.LinearityChecker;
import com.google.firebase.auth.FirebaseAuth;
import com.obsato.letspray.R;
import com.obsato.letspray.TestHost;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.screen.MainActivity;
import com.obsato.letspray.ui.activities.screen.SplashActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    // the drawer header decodes the photo's file:// URI from a file descriptor, which the default
    // graphics mode can't
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void signUpUploadsTheCroppedPhotoRefusesAnEmptyNameThenWritesTheUserAndOpensMainWithTheName() throws Exception {
        // This number is also the key the user record is read back under at the end of the test.
        TestHost.signIn("+201000000021");
        // With both permissions already granted, tapping the image opens the chooser directly;
        // cropPhoto asserts that the chooser opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // setup() runs the splash through create, start and resume, and idling then lets it start
        // its next screen, which startedBy returns as the editor under test.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idle();
        EditProfileActivity edit = TestHost.startedBy(splash, EditProfileActivity.class);

        // the photo: a 300x200 image from the chooser, cropped square, uploaded and shown
        cropPhoto(edit);
        // The upload finishes asynchronously and only then sets the photo URL on the auth user, so
        // the test polls instead of reading it at once.
        TestHost.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null);
        Uri uploaded = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl();
        // The URL is a file URI, so a non-empty file at its path shows the cropped bytes were
        // stored.
        assertTrue(new File(uploaded.getPath()).length() > 0);
        ImageView photo = edit.findViewById(R.id.profileImage);
        // Picasso hands decoded images to the main thread in batches, 200 ms apart on the app's clock
        TestHost.waitFor(() -> {
            // Advancing the clock 100 ms on each poll moves the main looper past Picasso's batch
            // delay, so a decoded image reaches the view after at most a few polls.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            // The 300x200 pick is cropped to a square of its shorter side, so 200x200 tells the
            // cropped image apart from the original.
            return shown.getWidth() == 200 && shown.getHeight() == 200;
        });
        // The photo step passes once its upload is done, moving to index 1.
        click(edit, "Next");
        assertEquals(1, edit.stepper.current());

        // the linear stepper refuses to pass the info step with an empty name, showing its error
        click(edit, "Next");
        // The linear stepper keeps index 1 because the name field is still empty.
        assertEquals(1, edit.stepper.current());
        assertTrue(TestHost.withText(edit.getWindow().getDecorView(), "You must at least enter your name").isShown());

        ((EditText) edit.findViewById(R.id.input_name)).setText("Omar");
        ((EditText) edit.findViewById(R.id.input_email)).setText("omar@example.com");
        // Saving the info is asynchronous, so the stepper reaches step 2 only after the save, and
        // the test waits for it.
        click(edit, "Next");
        TestHost.waitFor(() -> edit.stepper.current() == 2);
        // The summary page shows the name that was just saved.
        assertEquals("Omar", ((TextView) edit.stepper.get(2).getView().findViewById(R.id.name)).getText().toString());

        click(edit, "Complete");
        // Complete starts MainActivity, and the test builds it itself from the started intent.
        Intent main = shadowOf(edit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((DrawerLayout) home.findViewById(R.id.material_drawer_layout)).openDrawer(GravityCompat.START, false);
        TestHost.idle();
        assertTrue(TestHost.withText(home.getWindow().getDecorView(), "Omar").isShown());
        // A one-element array lets the callback lambda hand the found user back to the test
        // thread.
        FirebaseModel.User[] user = new FirebaseModel.User[1];
        FirebaseModel.UsersApi.getUser("+201000000021", null, (found, id) -> user[0] = found);
        TestHost.waitFor(() -> user[0] != null);
        assertEquals("Omar", user[0].name);
        // The email is stored as the first entry of the user's email list.
        assertEquals("omar@example.com", user[0].emails.get(0));
        // The stored image must equal the exact URL the upload set on the auth user.
        assertEquals(uploaded.toString(), user[0].image);
    }

    /**
     * Checks that the info step needs only a name, and that passing an already saved step does not
     * save again.
     */
    @Test
    public void theInfoStepPassesWithANameAndNoEmail() {
        TestHost.signIn("+201000000022");
        // Built directly, without the splash, because only the stepper is under test.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TestHost.idle();
        // With no photo picked, the photo step still passes.
        click(edit, "Next");
        ((EditText) edit.findViewById(R.id.input_name)).setText("Sara");
        click(edit, "Next");
        TestHost.waitFor(() -> edit.stepper.current() == 2);

        // back on the saved step, next passes without saving again
        click(edit, "Previous");
        // Clearing earlier dialogs means any dialog found afterwards must come from the next
        // click.
        ShadowDialog.reset();
        click(edit, "Next");
        assertEquals(2, edit.stepper.current());
        // No dialog appears, so the second Next moved on without starting another save.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePickerWaitsForTheCameraPermissionAndACameraShotIsCropped() {
        TestHost.signIn("+201000000023");
        // Storage is granted but the camera is not, so the first tap has to request permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The tap asks for permissions, and the test then answers it directly with request code
        // 100 and one of the two permissions denied.
        edit.findViewById(R.id.imageLayout).performClick();
        edit.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // A single denied permission is enough for the editor to show the denial toast.
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());

        // the camera, offered in the chooser, returns its shot as a bitmap and no uri
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera now granted, the same tap opens the chooser without asking.
        edit.findViewById(R.id.imageLayout).performClick();
        IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        // The camera's result carries a bitmap in the "data" extra and no data URI, yet the editor
        // must still start the cropper.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        assertEquals(new ComponentName(edit, CropImageActivity.class), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent());
    }

    @Test
    public void aFailedUploadIsToldAndLetsThePhotoStepPass() throws Exception {
        TestHost.signIn("+201000000024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // the storage can't make its folder under a plain file
        System.setProperty("firebase.storage.dir", File.createTempFile("store", "").getPath());
        try {
            cropPhoto(edit);
            // The failure is reported through a toast, which the test polls for.
            TestHost.waitFor(() -> "Uploading your profile photo failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The property is cleared in finally so that later tests use the default storage even
            // if the wait fails.
            System.clearProperty("firebase.storage.dir");
        }
        // After a failed upload the photo step still passes, to index 1.
        click(edit, "Next");
        assertEquals(1, edit.stepper.current());
    }

    @Test
    public void theLinearityCheckerMarksTheStepItIsGiven() {
        // The checker is built for 3 steps; setDone(1) marks only index 1, so index 0 stays not
        // done.
        LinearityChecker checker = new LinearityChecker(3);
        checker.setDone(1);
        assertTrue(checker.isDone(1));
        assertFalse(checker.isDone(0));
    }

    /** Picks a 300x200 image in the chooser and crops it square; its upload starts. */
    private static void cropPhoto(EditProfileActivity edit) throws Exception {
        edit.findViewById(R.id.imageLayout).performClick();
        IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        // Getting a chooser confirms the granted permissions let the picker open without asking.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        // A real PNG is written so the cropper has an image it can decode.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The picked file's URI comes back as the chooser result's data, and the editor answers by
        // starting the cropper.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The cropper is built from the exact intent the editor started; clicking OK makes it set
        // its result code and intent.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        click(crop, crop.getString(android.R.string.ok));
        // Robolectric does not deliver the result by itself, so the cropper's result is handed
        // back to the editor, which then starts the upload.
        shadowOf(edit).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
