package com.obsato.letspray.ui.activities.screen;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.obsato.letspray.R;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.ui.activities.base.BaseActivity;
import com.obsato.letspray.ui.activities.profile.EditProfileActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The launcher: starts the services, keeps the country code the prayer defaults read, then sends a
 * new phone number, or one whose sign-up was left unfinished, to sign-up and a known one to the
 * home screen. It has no layout of its own.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLanguage(this);
        super.onCreate(savedInstanceState);
        startServices();
        PreferenceUtility.open(this).setCountryCode(getCountryCode());

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseModel.UsersApi.checkContact(user.getPhoneNumber())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isNew -> {
                    if (isNew || user.getDisplayName() == null) {
                        ////// no USERS node yet, or a sign-up left unfinished (sign-up always sets the
                        ////// display name): sign up first, EditProfileActivity then opens main
                        Intent intent = new Intent(this, EditProfileActivity.class);
                        intent.putExtra(EditProfileActivity.UNIQUE_FROM, SplashActivity.class.getName());
                        intent.putExtra("title", getString(R.string.edit_your_profile));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    finish();
                });
    }

    /**
     * The SIM's country, else the network's, else the device locale's (the app's own locale, set by
     * setLanguage, carries no country).
     */
    private String getCountryCode() {
        TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String code = telephony != null ? telephony.getSimCountryIso() : null;
        if (TextUtils.isEmpty(code) && telephony != null) {
            code = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(code)) {
            code = Resources.getSystem().getConfiguration().locale.getCountry();
        }
        return code;
    }
}
