package com.obsato.letspray.ui.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private static final String PHONE = "+201000000021";

    @Before
    public void setUp() {
        TestHost.signIn(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void signUpUploadsTheCroppedPhotoRefusesAnEmptyNameThenWritesTheUserAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idle();
        EditProfileActivity edit = TestHost.startedBy(splash, EditProfileActivity.class);

        // the photo: picked from the chooser (a 300x200 image), cropped square, uploaded and shown
        edit.findViewById(R.id.imageLayout).performClick();
        IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        click(crop, crop.getString(android.R.string.ok));
        shadowOf(edit).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        TestHost.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null);
        File uploaded = new File(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().getPath());
        assertTrue(uploaded.length() > 0);
        ImageView photo = edit.findViewById(R.id.profileImage);
        // Picasso hands decoded images to the main thread in batches, 200 ms apart on the app's clock
        TestHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 200;
        });
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        click(edit, "Next");
        assertEquals(1, edit.stepper.current());

        // the linear stepper refuses to pass the info step with an empty name, showing its error
        click(edit, "Next");
        assertEquals(1, edit.stepper.current());
        assertTrue(find(edit.getWindow().getDecorView(), "You must at least enter your name").isShown());

        ((EditText) edit.findViewById(R.id.input_name)).setText("Omar");
        ((EditText) edit.findViewById(R.id.input_email)).setText("omar@example.com");
        click(edit, "Next");
        TestHost.waitFor(() -> edit.stepper.current() == 2);
        assertEquals("Omar", ((TextView) edit.stepper.get(2).getView().findViewById(R.id.name)).getText().toString());

        click(edit, "Complete");
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        FirebaseModel.User[] user = new FirebaseModel.User[1];
        FirebaseModel.UsersApi.getUser(PHONE, null, (found, id) -> user[0] = found);
        TestHost.waitFor(() -> user[0] != null);
        assertEquals("Omar", user[0].name);
        assertEquals("omar@example.com", user[0].emails.get(0));
        assertEquals(Uri.fromFile(uploaded).toString(), user[0].image);
    }

    private static void click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        TestHost.idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
