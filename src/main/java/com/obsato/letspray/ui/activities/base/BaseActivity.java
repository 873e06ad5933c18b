package com.obsato.letspray.ui.activities.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.firebase.service.MyFirebaseInstanceIDService;
import com.obsato.letspray.service.NetworkService;
import com.obsato.letspray.service.PrayerService;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Applies the language saved in preferences to the whole process and to this context's
     * resources, so strings loaded afterwards come out in that language.
     */
    public static void setLanguage(Context context){
        ///// set language from preference
        String lang = PreferenceUtility.open(context).getDefaultLanguage();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Only resources reached through this context pick up the new locale; views that are
        // already inflated keep their old text until they are recreated.
        context.getResources().updateConfiguration(config, null);
    }

    /**
     * Starts the token, network and prayer services; each call is a plain startService, so running
     * it again while a service is alive only delivers another start intent.
     */
    protected void startServices() {
        ////// make sure to refresh firebase id token for the first time when we open app
        startService(new Intent(this, MyFirebaseInstanceIDService.class));

////////// start network service to monitor internet connection ..
        startService(new Intent(this, NetworkService.class));

/////////////// start prayer notification service
        startService(new Intent(this, PrayerService.class));
    }

    protected void refreshFirebaseIdToken() {
////////// make sure to refresh firebase id token for the first time when we open app
        MyFirebaseInstanceIDService.forceRefreshToken();
    }

}
