/*
 * A material stepper step that shows the signed-in user's name, email and photo for review.
 * onCreateView inflates the layout and binds the views. Both onStart and onStepVisible call
 * setupView, which reads the current user from FirebaseAuth and fills the views. The isStarted
 * flag keeps onStepVisible from filling views before the first onStart. The user that setupView
 * caches is also what nextIf checks to let the stepper advance.
 */
package com.obsato.letspray.ui.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.github.ixriria.materialstepper.AbstractStep;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

public class FragmentProfileSubmit extends AbstractStep {

    private FirebaseUser user;
    private FirebaseAuth mAuth;
    /**
     * Set in onStart and never reset, so once true it stays true.
     */
    boolean isStarted = false;

    @BindView(R.id.email)
    AppCompatTextView email;
    @BindView(R.id.name)
    AppCompatTextView name;
    @BindView(R.id.profileImage)
    ImageView profileImageView;

    public FragmentProfileSubmit() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submit_profile_updates, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        setupView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs again on each visible step, so edits made in earlier steps to the current user show up
     * here.
     */
    private void setupView() {
        mAuth = FirebaseAuth.getInstance();
        if (mAuth != null) {
            user = mAuth.getCurrentUser();
        }
        if (user != null) {
            name.setText(user.getDisplayName());
            email.setText(user.getEmail());
        }
        // With no photo URL the image view is left as the layout shows it; otherwise the
        // placeholder shows until Picasso finishes loading.
        if (user != null && user.getPhotoUrl() != null) {
            Picasso.with(getActivity()).load(user.getPhotoUrl()).placeholder(R.mipmap.default_user).into(profileImageView);
        }
    }

    @Override
    public String name() {
        // The step title is read from the "name" entry of the fragment arguments.
        return getArguments().getString("name");
    }


    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public String optional() {
        return "You Can Skip this Step";
    }

    @Override
    public boolean nextIf() {
        // Advancing needs a non-empty display name; a user whose display name is null or "" is
        // held back, and error() supplies the message.
        return user != null && user.getDisplayName() != null && !user.getDisplayName().isEmpty();
    }

    @Override
    public void onNext() {
        super.onNext();
        Log.i("STEP_CHECK","onNext");
    }

    @Override
    public String error() {
        return "You must at least enter your name";
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        if (isStarted) {
            setupView();
        }
    }

}
