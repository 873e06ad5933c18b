/*
 * Runs a three-step, tab-style profile wizard (photo, info, submit) on top of the TabStepper
 * library. The steps are built and tagged with a display name before the stepper starts, and
 * permission and activity results are forwarded to every step. When the last step finishes, the
 * caller passed in UNIQUE_FROM decides the outcome: after the splash screen the user's record is
 * added and the main screen opens, otherwise the existing record is updated.
 */
package com.obsato.letspray.ui.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obsato.letspray.R;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.screen.MainActivity;
import com.obsato.letspray.ui.activities.screen.SplashActivity;
import com.obsato.letspray.ui.fragments.profile.FragmentProfileImage;
import com.obsato.letspray.ui.fragments.profile.FragmentProfileInfo;
import com.obsato.letspray.ui.fragments.profile.FragmentProfileSubmit;
import com.github.ixriria.materialstepper.AbstractStep;
import com.github.ixriria.materialstepper.style.TabStepper;
import com.github.ixriria.materialstepper.util.StepUtils;

import java.util.LinkedList;
import java.util.List;

public class EditProfileActivity extends TabStepper {
    public static final String UNIQUE_FROM = "UNIQUE_FROM";
    /**
     * The same step instances are kept here after being handed to the stepper, so results can
     * later be forwarded to them.
     */
    private List<AbstractStep> steps = new LinkedList<>();
    /**
     * Public handle on the stepper's inherited step state, copied from mSteps in onCreate.
     */
    public StepUtils stepper;
    /**
     * Class name of the launching activity; it stays null when the extra is missing, which sends
     * onComplete down the update path.
     */
    private String from;
    /**
     * Request code that UserProfileActivity uses both to launch this screen and to recognise its
     * result.
     */
    public static final int EDIT_PROFILE_REQUEST = 1233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All stepper options and steps are set before super.onCreate(), which is called last, so
        // they are in place when the TabStepper's own onCreate runs.
        setErrorTimeout(1500);
        setLinear(true);
        setTitle("");
        setAlternativeTab(false);
        setDisabledTouch();
        setPreviousVisible(); ////// show back button

        if (getIntent().hasExtra(UNIQUE_FROM)) {
            from = getIntent().getStringExtra(UNIQUE_FROM);
        }
        steps.add(new FragmentProfileImage());
        steps.add(new FragmentProfileInfo());
        steps.add(new FragmentProfileSubmit());

        // Steps are added in list order, which fixes the tab order: image, info, submit.
        for (AbstractStep step : steps) {
            addStep(createFragment(step));
        }
        // mSteps is inherited from the stepper base class.
        stepper = mSteps;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNext() {
        super.onNext();
        Log.i("STEP_CHECK", "onNext");

    }

    /**
     * Left empty on purpose, so the system back key does nothing; the user can leave only through
     * the stepper's controls.
     */
    @Override
    public void onBackPressed() {
/////////// disable back navigation
    }


    @Override
    public void onComplete() {
        super.onComplete();
        Log.i("STEP_CHECK", "onComplete");

        // For example, from == SplashActivity's name gives addMine() plus MainActivity;
        // UserProfileActivity's name or null gives updateMine().
        if (from != null && from.equals(SplashActivity.class.getName())) {
            FirebaseModel.UsersApi.addMine();//////// if from sign in
            startActivity(new Intent(this, MainActivity.class));
        } else{
            FirebaseModel.UsersApi.updateMine(); ////// if from edit
        }
        // Closes the wizard on both paths.
        supportFinishAfterTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the "title" extra; if it is absent, getStringExtra returns null.
        getToolbar().setTitle(getIntent().getStringExtra("title"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
    }

    /**
     * Puts a localized "name" string into each step's arguments by its concrete type; a step of
     * any other type gets an empty bundle.
     */
    private AbstractStep createFragment(AbstractStep step) {
        Bundle bundle = new Bundle();
        if (step instanceof FragmentProfileImage) {
            bundle.putString("name", getString(R.string.add_photo));
        } else if (step instanceof FragmentProfileInfo) {
            bundle.putString("name", getString(R.string.add_info));
        } else if (step instanceof FragmentProfileSubmit) {
            bundle.putString("name", getString(R.string.submit));
        }
        step.setArguments(bundle);
        return step;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every step receives every result, whatever the request code, so each step must check the
        // code itself.
        for (AbstractStep step : steps)
            step.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AbstractStep step : steps)
            step.onActivityResult(requestCode, resultCode, data);
    }

}
