/*
 * Lets the user pick or photograph a profile picture as one stepper step, crop it to a square and
 * upload it, blocking the step while the upload runs. A tap on the image area opens a chooser of
 * content pickers plus the camera, but only once storage and camera permissions are both held.
 * Otherwise the permission request goes out, and onRequestPermissionsResult reopens the chooser.
 * onActivityResult handles two results in turn: the picked or captured image goes to the cropper,
 * and the cropped file is shown, uploaded and, on success, stored as the user's photo. canGoNext
 * is shared with the stepper callbacks, and progressView tracks the upload.
 */
package com.obsato.letspray.ui.fragments.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obsato.letspray.R;
import com.obsato.letspray.config.Utility;
import com.obsato.letspray.firebase.FirebaseModel;
import com.github.ixriria.materialstepper.AbstractStep;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class FragmentProfileImage extends AbstractStep {

    /**
     * Code for the permission request, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    /**
     * Request code for the chooser, matched in onActivityResult to send the image on to the
     * cropper.
     */
    public static final int REQUEST_IMAGE_PICKER = 160;
    private FirebaseUser user;
    private FirebaseAuth mAuth;
    /**
     * Root view kept from onCreateView so that onActivityResult can bind to it again.
     */
    private View view;

    @BindView(R.id.imageLayout)
    RelativeLayout imageLayout;

    @BindView(R.id.profileImage)
    ImageView profileImageView;

    @BindView(R.id.progress)
    CircleProgressbar progressView;

    /**
     * Local path of the last cropped image, set just before its upload starts.
     */
    private String userImagePath ;
    private Unbinder binder;
    /**
     * Holds the picked or captured image first, then the cropped one.
     */
    private Uri profileUri;

    /**
     * Serves as both isOptional and nextIf. It is false only from the start of an upload until
     * onFinish or onFailure.
     */
    boolean canGoNext = true ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_profile_image, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
    }

    /**
     * Loads the signed-in user's current photo, with the default picture as placeholder; with no
     * user or no photo url, nothing is loaded.
     */
    private void setupView() {
        mAuth = FirebaseAuth.getInstance();
        if (mAuth != null)
            user = mAuth.getCurrentUser();

        // Every tap on the image area goes through OnImageClick to pickImage.
        imageLayout.setOnClickListener(this::OnImageClick);

        if (user != null)
            if (user.getPhotoUrl() != null) {
                Picasso.with(getActivity()).load(user.getPhotoUrl())
                        .placeholder(R.mipmap.default_user)
                        .into(profileImageView);
            }

    }

    @Override
    public String name() {
        // Needs an arguments bundle with a "name" string; if no arguments were set, getArguments()
        // returns null and this line throws.
        return getArguments().getString("name");
    }

    @Override
    public boolean isOptional() {
        // The step can be skipped at any time except while an upload runs.
        return canGoNext;
    }

    @Override
    public String optional() {
        return "You Can Skip this Step";
    }

    @Override
    public boolean nextIf() {
        return canGoNext;
    }

    @Override
    public String error() {
        return "Wait until finish uploading your profile photo";
    }

    public void OnImageClick(View view) {
        pickImage(REQUEST_IMAGE_PICKER);
    }


    /**
     * Does nothing when checkPermissions returns false; in that case the chooser is opened from
     * onRequestPermissionsResult once both permissions are granted.
     */
    public void pickImage(final int requestCode) {
        if (checkPermissions()) {

                final Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                pickIntent.setType("image/*");
                // "return-data" asks for the image in the result extras; onActivityResult reads a
                // camera bitmap from the "data" extra.
                pickIntent.putExtra("return-data", true);

                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra("return-data", true);

                final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);

                // The chooser lists the apps that answer the content picker, with camera capture
                // added as an extra initial entry so both sources appear together.
                chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);

                cameraIntent.putExtra(Intent.EXTRA_TITLE, "Select from:");


                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});


                // The request code comes back in onActivityResult, which handles only
                // REQUEST_IMAGE_PICKER and the cropper's code.
                startActivityForResult(chooserIntent, requestCode);


        }
    }

    /**
     * Returns true only when both permissions are already granted; otherwise it asks for both at
     * once and returns false, so the caller must wait for the permission callback.
     */
    public boolean checkPermissions() {

        int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
            return true;

        } else {
            String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(getActivity(), permissionArray, REQUEST_CAMERA_PERMISSION);
        }

        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Both results, storage and camera, must be granted before retrying the picker.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(REQUEST_IMAGE_PICKER);
                    Toast.makeText(getActivity(), "Permission Granted!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Binds the fields again to the view saved in onCreateView before they are used below.
        ButterKnife.bind(this, view);

        // Any other result code is ignored (a cancelled chooser, for example), except the
        // cropper's error code handled at the end.
        if (resultCode == Activity.RESULT_OK) {
            Uri resultUri;

            // Parsed for every result but only used in the crop branch.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (requestCode == REQUEST_IMAGE_PICKER) {

                // A null intent means nothing was picked, so handling ends here.
                if (data==null) {
                    Log.i("PATH_IMAGE", "data is null");
                    return;
                }

                profileUri = data.getData();
                // A camera capture returns no uri but its photo as a bitmap in the "data" extra
                // (return-data); it is saved to the gallery to be cropped like a picked image.
                if (profileUri == null && data.getParcelableExtra("data") instanceof Bitmap)
                    profileUri = Utility.getImageUri(getActivity(), (Bitmap) data.getParcelableExtra("data"));
                // With neither a content uri nor a bitmap, there is nothing to crop.
                if (profileUri == null) {
                    return;
                }
                // The 10:10 ratio fixes the crop to a square, with guidelines shown; the cropper
                // is started from the activity, not the fragment.
                CropImage.activity(profileUri)
                        .setAspectRatio(10, 10)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(getActivity());

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                Log.i("PATH_IMAGE", "CROP_IMAGE_ACTIVITY_REQUEST_CODE");

                // Reads the cropper's result parsed above; its uri points to the cropped image.
                resultUri = result.getUri();
                profileUri = resultUri;

                if (resultUri!=null) {

                    // The upload runs only when the cropped file exists at the uri's path.
                    File imageFile = new File(resultUri.getPath());
                    if (imageFile.exists()) {
                        userImagePath = resultUri.getPath();
                        Log.i("PATH_IMAGE", "path result: " + userImagePath);
                        Picasso.with(getActivity()).load(profileUri).into(profileImageView);
                        // Blocks the stepper until onFinish or onFailure. onPause leaves this flag
                        // unchanged.
                        canGoNext = false ;
                        // Uploads the cropped file under the name "filename"; the listener
                        // callbacks drive the flag, the progress view and the photo update.
                        FirebaseModel.UploadFile.upFile(
                                new File(resultUri.getPath()),
                                "filename",
                                new FirebaseModel.UploadFile.UploadFileListener() {
                                    @Override
                                    public void onFinish(String imageUrl) {
                                        canGoNext = true ;
                                        Log.i("PATH_IMAGE", "path uploaded: " + imageUrl);
                                        // The screen may be gone by now; the photo is saved
                                        // all the same.
                                        if (getView() != null)
                                            Picasso.with(getActivity()).load(imageUrl).into(profileImageView);
                                        FirebaseModel.UsersApi.updateMyPhoto(imageUrl);
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                        // Passes each reported progress value straight to the
                                        // circular progress view.
                                        progressView.setProgress(progress);
                                    }

                                    @Override
                                    public void onFailure() {
                                        // Unblocks the step, so the user can try again or skip.
                                        canGoNext = true ;
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(), "Uploading your profile photo failed", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onPause() {

                                    }
                                }
                        );
                    }
                }


            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
                && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropper's error comes as its own result code, not as RESULT_OK.
            Exception error = CropImage.getActivityResult(data).getError();
            // The error is only logged; the step state and the shown image stay as they were.
            Log.i("PATH_IMAGE", "CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE");
            Log.i("PATH_IMAGE", "error : " + error.getMessage());
        }
    }
}
