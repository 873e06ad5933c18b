/*
 * Lets the user edit the display name and email as a required stepper step, saving any changes
 * before the step can be left. Both fields start from the signed-in user, and any later edit sets
 * isDataUpdated to false. nextIf rejects an empty name; with unsaved edits it starts onNext and
 * returns false. onNext saves the name, then the email, and on success moves the stepper forward
 * itself. The error field holds the message for the latest refusal.
 */
package com.obsato.letspray.ui.fragments.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsato.letspray.R;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.profile.EditProfileActivity;
import com.github.ixriria.materialstepper.AbstractStep;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FragmentProfileInfo extends AbstractStep {

    @BindView(R.id.input_name)
    EditText nameEditText;

    @BindView(R.id.input_email)
    EditText emailEditText;
    private FirebaseUser user;
    private FirebaseAuth mAuth;
    private ProgressDialog progressDialog;

    /**
     * True while the fields match what was last loaded or saved; both text watchers set it false,
     * and only a complete save sets it true again.
     */
    boolean isDataUpdated = true;

    /**
     * Message returned by error(); nextIf sets it before each refusal.
     */
    String error = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile_info, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
    }

    private void setupView() {
        // The dialog cannot be cancelled by touch or by back, so it stays until a save callback
        // dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("updating your info ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        mAuth = FirebaseAuth.getInstance();
        if (mAuth != null)
            user = mAuth.getCurrentUser();


        // Set before the watchers are added, so the initial fill does not mark the data as
        // changed.
        if (user != null) {
            nameEditText.setText(user.getDisplayName());
            emailEditText.setText(user.getEmail());
        }

        nameEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Any edit marks the step as unsaved, even one that restores the original
                        // text.
                        isDataUpdated = false ;
                    }
                }
        );

        emailEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        isDataUpdated = false ;
                    }
                }
        );
    }

    @Override
    public String name() {
        return getArguments().getString("name");
    }

    @Override
    public String optional() {
        return "You Can Skip this Step";
    }

    @Override
    public boolean nextIf() {

        // An empty name blocks the step even when nothing was edited.
        if (nameEditText.getText() == null || TextUtils.isEmpty(nameEditText.getText())) {
            error = "You must at least enter your name";
            return false;
        }else{
            if(!isDataUpdated){
                error = "wait until updating your info";
                // Starts the save; the stepper is moved on later by onNext's success path, not by
                // this return value.
                onNext();
                return false ;
            }else
                return true ;
        }
    }

    @Override
    public void onNext() {
        // Without edits there is nothing to save, and the stepper moves on by itself.
        if (isDataUpdated)
            return;
        progressDialog.show();
        // The email is written only after the name succeeds; a failure in either dismisses the
        // dialog, shows the toast and leaves isDataUpdated false, so the next attempt saves both
        // again.
        FirebaseModel.UsersApi.updateMyName(nameEditText.getText().toString(),
                (success)->{
                    if(success){
                        FirebaseModel.UsersApi.updateMyEmail(emailEditText.getText().toString(),
                                (successEmail)->{
                                    if(successEmail){
                                        progressDialog.dismiss();
                                        isDataUpdated  = true ;
                                        // Advances one step past the current one (for example from
                                        // 1 to 2), but only when the host is EditProfileActivity.
                                        if (getActivity() instanceof EditProfileActivity)
                                            ((EditProfileActivity) getActivity()).stepper.setActive(((EditProfileActivity) getActivity()).stepper.current() + 1, true);
                                    }else{
                                        progressDialog.dismiss();
                                        showUpdateFailed();
                                    }

                                });
                    }else{
                        progressDialog.dismiss();
                        showUpdateFailed();
                    }

                });

    }

    private void showUpdateFailed() {
        if (getActivity() != null)
            Toast.makeText(getActivity(), "Updating your info failed, try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String error() {
        return error;
    }

    @Override
    public boolean isOptional() {
        // The step can never be skipped, whatever text optional() returns.
        return false;
    }
}
